// Stand-in for CameraX's CameraCaptureSessionCompat (camera-camera2 compat): the wrapper that runs
// a framework capture callback on a chosen executor.
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

public final class CameraCaptureSessionCompat {
    private CameraCaptureSessionCompat() {
    }

    /** A capture callback whose calls are posted to an executor. */
    public static final class CaptureCallbackExecutorWrapper {
        public final CameraCaptureSession.CaptureCallback callback;
        public final Executor executor;

        public CaptureCallbackExecutorWrapper(Executor executor, CameraCaptureSession.CaptureCallback callback) {
            this.executor = executor;
            this.callback = callback;
        }
    }
}
