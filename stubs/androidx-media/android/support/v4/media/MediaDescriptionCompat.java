// Stand-in for androidx.media's MediaDescriptionCompat: a media item's display description,
// alongside the framework MediaDescription it was made from.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class MediaDescriptionCompat {
    public static final Parcelable.Creator<MediaDescriptionCompat> CREATOR =
            new Parcelable.Creator<MediaDescriptionCompat>() {
                @Override
                public MediaDescriptionCompat createFromParcel(Parcel in) {
                    // androidx.media also moves a media URI kept in the extras out of them and may
                    // drop the extras; this stub copies getExtras() and getMediaUri() as they are.
                    MediaDescription description = MediaDescription.CREATOR.createFromParcel(in);
                    MediaDescriptionCompat compat = new MediaDescriptionCompat(description.getMediaId(),
                            description.getTitle(), description.getSubtitle(), description.getDescription(),
                            description.getIconBitmap(), description.getIconUri(), description.getExtras(),
                            description.getMediaUri());
                    compat.mDescriptionFramework = description;
                    return compat;
                }

                @Override
                public MediaDescriptionCompat[] newArray(int size) {
                    return new MediaDescriptionCompat[size];
                }
            };

    private final String mMediaId;
    private final CharSequence mTitle;
    private final CharSequence mSubtitle;
    private final CharSequence mDescription;
    private final Bitmap mIcon;
    private final Uri mIconUri;
    private final Bundle mExtras;
    private final Uri mMediaUri;
    public Object mDescriptionFramework;

    public MediaDescriptionCompat(String mediaId, CharSequence title, CharSequence subtitle,
            CharSequence description, Bitmap icon, Uri iconUri, Bundle extras, Uri mediaUri) {
        mMediaId = mediaId;
        mTitle = title;
        mSubtitle = subtitle;
        mDescription = description;
        mIcon = icon;
        mIconUri = iconUri;
        mExtras = extras;
        mMediaUri = mediaUri;
    }
}
