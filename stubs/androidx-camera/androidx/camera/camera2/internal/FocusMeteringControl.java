// Stand-in for CameraX's FocusMeteringControl (androidx.camera:camera-camera2). The device
// stand-in camera needs no auto-exposure precapture, so the trigger completes at once.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class FocusMeteringControl {
    public void triggerAePrecaptureInternal(CallbackToFutureAdapter.Completer<Object> completer) {
        completer.set(null);
    }
}
