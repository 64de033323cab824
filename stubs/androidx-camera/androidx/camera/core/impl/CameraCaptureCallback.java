// Stand-in for CameraX's CameraCaptureCallback (camera-core impl): told of each capture's outcome.
package androidx.camera.core.impl;

public abstract class CameraCaptureCallback {
    public void onCaptureCompleted(int captureConfigId, android.hardware.camera2.TotalCaptureResult result) {
    }

    public void onCaptureFailed(int captureConfigId) {
    }

    public void onCaptureCancelled(int captureConfigId) {
    }
}
