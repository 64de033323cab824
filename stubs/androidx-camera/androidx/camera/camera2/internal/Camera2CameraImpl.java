// Stand-in for CameraX's Camera2CameraImpl (camera-camera2 internal): the camera's state machine,
// its active-resuming flag, and the availability callbacks that open the device or its capture
// session when the camera becomes free. A plain device: opening only moves the state on.
package androidx.camera.camera2.internal;

public class Camera2CameraImpl {
    /** The states the camera moves through. */
    public enum InternalState {
        INITIALIZED,
        PENDING_OPEN,
        OPENING,
        OPENED,
        CONFIGURED,
        CLOSING,
        REOPENING,
        RELEASING,
        RELEASED
    }

    public volatile InternalState state = InternalState.INITIALIZED;
    public boolean cameraEnabled;
    private boolean captureSessionOpen;

    /** Opens the camera device unless another camera holds it. */
    public void tryOpenCameraDevice(boolean fromScheduledCameraReopen) {
        state = InternalState.OPENING;
        state = InternalState.OPENED;
    }

    /** Opens the camera device even when another camera holds it. */
    public void tryForceOpenCameraDevice(boolean fromScheduledCameraReopen) {
        tryOpenCameraDevice(fromScheduledCameraReopen);
    }

    /** Opens the capture session on the opened device. */
    public void openCaptureSession() {
        if (state == InternalState.OPENED) {
            captureSessionOpen = true;
            state = InternalState.CONFIGURED;
        }
    }

    public boolean isCaptureSessionOpen() {
        return captureSessionOpen;
    }

    /** Told when the camera can be opened again. */
    public final class CameraAvailability {
        public final Camera2CameraImpl controller = Camera2CameraImpl.this;
    }

    /** Told when a capture session can be configured again. */
    public final class CameraConfigureAvailable {
        public final Camera2CameraImpl controller = Camera2CameraImpl.this;
    }
}
