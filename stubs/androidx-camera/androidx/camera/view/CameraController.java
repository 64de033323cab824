// Stand-in for CameraX's CameraController: binds the use cases a PreviewView shows to a camera.
// The stand-in device offers no camera to a controller, so none is ever attached.
package androidx.camera.view;

import androidx.camera.core.Camera;

public abstract class CameraController {
    Camera mCamera;

    public boolean isCameraAttached() {
        return mCamera != null;
    }
}
