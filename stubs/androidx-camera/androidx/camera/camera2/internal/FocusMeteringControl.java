// Stand-in for CameraX's FocusMeteringControl (camera-camera2 internal): triggers the AE
// precapture sequence. A plain device has no metering to wait for, so the trigger completes at once.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class FocusMeteringControl {
    public final Camera2CameraControlImpl cameraControl;
    public final Executor executor;

    public FocusMeteringControl(Camera2CameraControlImpl cameraControl, Executor executor) {
        this.cameraControl = cameraControl;
        this.executor = executor;
    }

    @SuppressWarnings("unchecked")
    public void triggerAePrecapture(CallbackToFutureAdapter.Completer<?> completer) {
        ((CallbackToFutureAdapter.Completer<Object>) completer).set(null);
    }
}
