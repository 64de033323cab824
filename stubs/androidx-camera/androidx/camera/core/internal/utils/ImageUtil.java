// Stand-in for CameraX's ImageUtil: image-format helpers and ImageProxy-to-Bitmap conversion for
// the JPEG and RGBA images the stand-in camera produces.
package androidx.camera.core.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static boolean isJpegFormats(int imageFormat) {
        return imageFormat == ImageFormat.JPEG || imageFormat == ImageFormat.JPEG_R;
    }

    public static Bitmap createBitmapFromImageProxy(ImageProxy imageProxy) {
        switch (imageProxy.getFormat()) {
            case ImageFormat.JPEG: {
                ByteBuffer buffer = imageProxy.getPlanes()[0].getBuffer();
                buffer.rewind();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                buffer.rewind();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new UnsupportedOperationException("Decode jpeg byte array failed");
                }
                return bitmap;
            }
            case PixelFormat.RGBA_8888: {
                Bitmap bitmap = Bitmap.createBitmap(imageProxy.getWidth(), imageProxy.getHeight(),
                        Bitmap.Config.ARGB_8888);
                ByteBuffer buffer = imageProxy.getPlanes()[0].getBuffer();
                buffer.rewind();
                bitmap.copyPixelsFromBuffer(buffer);
                buffer.rewind();
                return bitmap;
            }
            // YUV_420_888 images reach this branch and throw in this stub, while CameraX's
            // ImageUtil converts them to a Bitmap.
            default:
                throw new IllegalArgumentException("Incorrect image format of the input image proxy: "
                        + imageProxy.getFormat() + ", only ImageFormat.JPEG and PixelFormat.RGBA_8888 are supported");
        }
    }
}
