// Stand-in for androidx.media's MediaBrowserCompat: only its MediaItem, a browsable or playable
// entry with its description.
package android.support.v4.media;

import android.os.Parcel;

public final class MediaBrowserCompat {
    private MediaBrowserCompat() {
    }

    public static class MediaItem {
        private final int mFlags;
        private final MediaDescriptionCompat mDescription;

        public MediaItem(Parcel in) {
            mFlags = in.readInt();
            mDescription = MediaDescriptionCompat.CREATOR.createFromParcel(in);
        }
    }
}
