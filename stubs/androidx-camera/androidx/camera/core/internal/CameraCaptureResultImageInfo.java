// Stand-in for CameraX's CameraCaptureResultImageInfo: the ImageInfo of an image that came with a
// camera capture result.
package androidx.camera.core.internal;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;

public final class CameraCaptureResultImageInfo implements ImageInfo {
    private final CameraCaptureResult mCameraCaptureResult;

    public CameraCaptureResultImageInfo(CameraCaptureResult cameraCaptureResult) {
        mCameraCaptureResult = cameraCaptureResult;
    }

    @Override
    public int getRotationDegrees() {
        return 0;
    }

    public CameraCaptureResult getCameraCaptureResult() {
        return mCameraCaptureResult;
    }
}
