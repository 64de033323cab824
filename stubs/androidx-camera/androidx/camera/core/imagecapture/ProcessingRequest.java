// Stand-in for CameraX's ProcessingRequest: one still capture the pipeline is working on, with
// the crop, rotation and transform the result must get.
package androidx.camera.core.imagecapture;

import android.graphics.Matrix;
import android.graphics.Rect;

public class ProcessingRequest {
    private final int mRequestId;
    private final Rect mCropRect;
    private final int mRotationDegrees;
    private final Matrix mSensorToBufferTransform;

    public ProcessingRequest(int requestId, Rect cropRect, int rotationDegrees, Matrix sensorToBufferTransform) {
        mRequestId = requestId;
        mCropRect = cropRect;
        mRotationDegrees = rotationDegrees;
        mSensorToBufferTransform = sensorToBufferTransform;
    }

    public int getRequestId() {
        return mRequestId;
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
}
