// Stand-in for CameraX's CameraCaptureCallback (androidx.camera:camera-core): told about a
// capture request's progress.
package androidx.camera.core.impl;

public abstract class CameraCaptureCallback {
    public void onCaptureCancelled() {
    }
}
