// Stand-in for CameraX's Camera: the camera that ProcessCameraProvider.bindToLifecycle opened, with
// its controls and its fixed facts.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
