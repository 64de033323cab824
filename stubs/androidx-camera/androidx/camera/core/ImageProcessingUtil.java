// Stand-in for CameraX's ImageProcessingUtil: YUV-to-RGB conversion of camera frames. CameraX does
// it in native code (libyuv); the stand-in camera device has no YUV stream and no converter, so the
// conversion reports failure the way CameraX does when it cannot convert: a null image.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

import java.nio.ByteBuffer;

public final class ImageProcessingUtil {
    private ImageProcessingUtil() {
    }

    public static ImageProxy convertYUVToRGB(ImageProxy imageProxy, ImageReaderProxy rgbImageReaderProxy,
            ByteBuffer rgbConvertedBuffer, int rotationDegrees, boolean onePixelShiftEnabled) {
        return null;
    }
}
