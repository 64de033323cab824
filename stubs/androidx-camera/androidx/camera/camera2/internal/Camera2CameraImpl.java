// Stand-in for CameraX's Camera2CameraImpl (camera-camera2 internal): the camera's state machine,
// its active-resuming flag, and the availability callbacks that open the device or its capture
// session when the camera becomes free; the use cases attached to it, its error code, and the
// capture sessions still being released. A plain device: opening only moves the state on.
package androidx.camera.camera2.internal;

import android.util.Log;
import androidx.camera.core.impl.UseCaseAttachState;
import java.util.ArrayList;
import java.util.Collection;

public class Camera2CameraImpl {
    /** The states the camera moves through. */
    public enum InternalState {
        RELEASED,
        RELEASING,
        INITIALIZED,
        PENDING_OPEN,
        CLOSING,
        REOPENING_QUIRK,
        REOPENING,
        OPENING,
        OPENED,
        CONFIGURED
    }

    public volatile InternalState state = InternalState.INITIALIZED;
    public boolean isOpenPending;
    public boolean isClosePending;
    /** The camera device's last error code; 0 is none. */
    public int errorCode;
    public final StateCallback errorHandler = new StateCallback(this);
    /** Capture sessions still being released, which must be gone before a close finishes. */
    public final Collection<Object> pendingCallbacks = new ArrayList<>();
    public MeteringRepeatingSession mMeteringRepeatingSession;
    public final UseCaseAttachState mUseCaseAttachState = new UseCaseAttachState();
    public boolean cameraEnabled;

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
            state = InternalState.CONFIGURED;
        }
    }

    public void log(String message) {
        Log.d("Camera2CameraImpl", message);
    }

    public void finishClose() {
        state = InternalState.INITIALIZED;
    }

    public void updateCaptureSessionConfig() {
        log("Use cases attached: " + mUseCaseAttachState.mAttachedUseCasesToInfoMap.keySet());
    }

    public static String errorToString(int errorCode) {
        switch (errorCode) {
            case 0: return "ERROR_NONE";
            case 1: return "ERROR_CAMERA_IN_USE";
            case 2: return "ERROR_MAX_CAMERAS_IN_USE";
            case 3: return "ERROR_CAMERA_DISABLED";
            case 4: return "ERROR_CAMERA_DEVICE";
            case 5: return "ERROR_CAMERA_SERVICE";
            default: return "UNKNOWN ERROR";
        }
    }

    public static String getMeteringRepeatingId(MeteringRepeatingSession session) {
        return session.mName;
    }

    /** The camera device's state callback: reopens the camera after an error. */
    public static class StateCallback {
        public final Camera2CameraImpl controller;

        public StateCallback(Camera2CameraImpl controller) {
            this.controller = controller;
        }

        public boolean shouldForceOpen() {
            return false;
        }

        public void notifyError() {
            controller.log("Camera error: " + errorToString(controller.errorCode));
            controller.state = InternalState.REOPENING;
        }

        /** A reopen scheduled after an error, dropped once cancelled. */
        public static class ScheduledReopen {
            public final StateCallback stateCallback;
            public boolean cancelled;

            public ScheduledReopen(StateCallback stateCallback) {
                this.stateCallback = stateCallback;
            }
        }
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
