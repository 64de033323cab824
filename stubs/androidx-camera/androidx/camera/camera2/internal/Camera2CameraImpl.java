// Stand-in for CameraX's Camera2CameraImpl (androidx.camera:camera-camera2): a camera's open and
// close state and the use cases attached to it. The device stand-in camera opens at once, so
// opening here moves straight to OPENED and closing finishes at once.
package androidx.camera.camera2.internal;

import android.util.Log;
import androidx.camera.core.impl.UseCaseAttachState;
import java.util.ArrayList;
import java.util.Collection;

public class Camera2CameraImpl {
    private static final String TAG = "Camera2CameraImpl";

    public enum InternalState {
        RELEASED, RELEASING, INITIALIZED, PENDING_OPEN, CLOSING, REOPENING_QUIRK, REOPENING, OPENING, OPENED, CONFIGURED
    }

    public volatile InternalState state = InternalState.INITIALIZED;
    public boolean isOpenPending;
    public boolean isClosePending;
    public int errorCode;
    public final StateCallback errorHandler = new StateCallback(this);
    public final Collection<Object> pendingCallbacks = new ArrayList<>();
    public MeteringRepeatingSession mMeteringRepeatingSession;
    public final UseCaseAttachState mUseCaseAttachState = new UseCaseAttachState();

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void openCamera(boolean fromScheduledCameraReopen) {
        state = InternalState.OPENED;
    }

    public void forceOpenCamera(boolean fromScheduledCameraReopen) {
        state = InternalState.OPENED;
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
}
