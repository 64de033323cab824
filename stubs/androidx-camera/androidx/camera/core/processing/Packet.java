// Stand-in for CameraX's processing Packet: an image (or bitmap, or bytes) travelling through the
// still-image pipeline with the facts needed to finish it: EXIF, format, size, crop, rotation,
// sensor-to-buffer transform and the capture result.
package androidx.camera.core.processing;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.utils.Exif;

/**
 * Unlike CameraX's value class, this stub defines no equals or hashCode, so packets compare by
 * identity.
 */
public final class Packet<T> {
    private final T mData;
    private final Exif mExif;
    private final int mFormat;
    private final Size mSize;
    private final Rect mCropRect;
    private final int mRotationDegrees;
    private final Matrix mSensorToBufferTransform;
    private final CameraCaptureResult mCameraCaptureResult;

    private Packet(T data, Exif exif, int format, Size size, Rect cropRect, int rotationDegrees,
            Matrix sensorToBufferTransform, CameraCaptureResult cameraCaptureResult) {
        mData = data;
        mExif = exif;
        mFormat = format;
        mSize = size;
        mCropRect = cropRect;
        mRotationDegrees = rotationDegrees;
        mSensorToBufferTransform = sensorToBufferTransform;
        mCameraCaptureResult = cameraCaptureResult;
    }

    /**
     * No null checks here; CameraX's class throws on a null image, size, crop, transform or
     * capture result.
     */
    public static Packet<ImageProxy> of(ImageProxy data, Exif exif, int format, Size size, Rect cropRect,
            int rotationDegrees, Matrix sensorToBufferTransform, CameraCaptureResult cameraCaptureResult) {
        return new Packet<>(data, exif, format, size, cropRect, rotationDegrees, sensorToBufferTransform,
                cameraCaptureResult);
    }

    public T getData() {
        return mData;
    }

    public Exif getExif() {
        return mExif;
    }

    public int getFormat() {
        return mFormat;
    }

    public Size getSize() {
        return mSize;
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    public Matrix getSensorToBufferTransform() {
        return mSensorToBufferTransform;
    }

    public CameraCaptureResult getCameraCaptureResult() {
        return mCameraCaptureResult;
    }
}
