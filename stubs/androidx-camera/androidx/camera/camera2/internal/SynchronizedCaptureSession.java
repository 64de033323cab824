// Stand-in for CameraX's SynchronizedCaptureSession (camera-camera2 internal): a capture session and
// the callback told of its state.
package androidx.camera.camera2.internal;

public interface SynchronizedCaptureSession {
    void close();

    /** Told of a session's state. */
    abstract class StateCallback {
        public void onConfigured(SynchronizedCaptureSession session) {
        }

        public void onConfigureFailed(SynchronizedCaptureSession session) {
        }

        public void onClosed(SynchronizedCaptureSession session) {
        }
    }
}
