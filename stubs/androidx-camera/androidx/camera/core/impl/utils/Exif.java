// Stand-in for CameraX's Exif: the EXIF data of a captured JPEG, read through ExifInterface.
package androidx.camera.core.impl.utils;

import androidx.exifinterface.media.ExifInterface;

public final class Exif {
    private final ExifInterface mExifInterface;

    public Exif(ExifInterface exifInterface) {
        mExifInterface = exifInterface;
    }

    /** The clockwise rotation, in degrees, that the EXIF orientation asks for. */
    public int getRotation() {
        int orientation = mExifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
            case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
            case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
            case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
