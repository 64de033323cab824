// Stand-in for CameraX's Camera2CameraControl (camera-camera2 interop): whether the control is
// active, whether an update waits for it, the control it updates the session through, and the
// completer of the update in flight, as the lambdas posted by it read them.
package androidx.camera.camera2.interop;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public final class Camera2CameraControl {
    public boolean active;
    public boolean pending;
    public final Camera2CameraControlImpl cameraHandler;
    public final Executor executor;
    public CallbackToFutureAdapter.Completer<Void> completer;

    public Camera2CameraControl(Camera2CameraControlImpl cameraHandler, Executor executor) {
        this.cameraHandler = cameraHandler;
        this.executor = executor;
    }
}
