// Stand-in for androidx.exifinterface's ExifInterface (AndroidX is not served on Maven Central
// here): reads the EXIF tags of an image stream with the framework's android.media.ExifInterface.
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {
    private final android.media.ExifInterface mExif;

    public ExifInterface(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException("inputStream cannot be null");
        }
        mExif = new android.media.ExifInterface(inputStream);
    }

    public String getAttribute(String tag) {
        return mExif.getAttribute(tag);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return mExif.getAttributeInt(tag, defaultValue);
    }
}
