// Stand-in for CameraX's SynchronizedCaptureSessionStateCallbacks (camera-camera2 internal): one
// callback that passes each state change to several, and an adapter from framework callbacks.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraCaptureSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards only onConfigured, onConfigureFailed and onClosed, to each callback in list order,
 * where CameraX forwards every state change; Adapter here just stores its list and overrides
 * nothing.
 */
public final class SynchronizedCaptureSessionStateCallbacks extends SynchronizedCaptureSession.StateCallback {
    private final List<SynchronizedCaptureSession.StateCallback> callbacks = new ArrayList<>();

    SynchronizedCaptureSessionStateCallbacks(List<SynchronizedCaptureSession.StateCallback> callbacks) {
        this.callbacks.addAll(callbacks);
    }

    public static SynchronizedCaptureSession.StateCallback createComboCallback(
            List<SynchronizedCaptureSession.StateCallback> callbacks) {
        return new SynchronizedCaptureSessionStateCallbacks(callbacks);
    }

    @Override
    public void onConfigured(SynchronizedCaptureSession session) {
        for (SynchronizedCaptureSession.StateCallback callback : callbacks) callback.onConfigured(session);
    }

    @Override
    public void onConfigureFailed(SynchronizedCaptureSession session) {
        for (SynchronizedCaptureSession.StateCallback callback : callbacks) callback.onConfigureFailed(session);
    }

    @Override
    public void onClosed(SynchronizedCaptureSession session) {
        for (SynchronizedCaptureSession.StateCallback callback : callbacks) callback.onClosed(session);
    }

    /** Passes a session's state changes on to framework session callbacks. */
    public static final class Adapter extends SynchronizedCaptureSession.StateCallback {
        private final List<CameraCaptureSession.StateCallback> callbacks;

        public Adapter(List<CameraCaptureSession.StateCallback> callbacks) {
            this.callbacks = callbacks;
        }
    }
}
