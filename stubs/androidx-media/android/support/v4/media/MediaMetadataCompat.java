// Stand-in for androidx.media's MediaMetadataCompat: a media item's metadata, kept in a Bundle.
package android.support.v4.media;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaMetadataCompat {
    private final Bundle mBundle;

    public MediaMetadataCompat(Parcel in) {
        mBundle = in.readBundle(MediaSessionCompat.class.getClassLoader());
    }
}
