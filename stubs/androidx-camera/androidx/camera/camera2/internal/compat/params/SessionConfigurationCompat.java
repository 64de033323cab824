// Stand-in for CameraX's SessionConfigurationCompat (camera-camera2 compat params): the outputs,
// executor and state callback a capture session is created with, plus its input and parameters.
package androidx.camera.camera2.internal.compat.params;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Keeps the outputs, executor, callback and input configuration it is given, and returns them as
 * they are.
 */
public final class SessionConfigurationCompat {
    /** The version-specific part that holds the settings. */
    public static final class SessionConfigurationCompatImpl {
        private InputConfigurationCompat inputConfiguration;

        public void setInputConfiguration(InputConfigurationCompat inputConfiguration) {
            this.inputConfiguration = inputConfiguration;
        }

        public InputConfigurationCompat getInputConfiguration() {
            return inputConfiguration;
        }

        /**
         * Ignores its argument and keeps nothing, unlike CameraX, which stores the session
         * parameters for the session to be created with.
         */
        public void setSessionParameters(CaptureRequest sessionParameters) {
        }
    }

    public final SessionConfigurationCompatImpl impl = new SessionConfigurationCompatImpl();
    private final List<OutputConfigurationCompat> outputConfigurations;
    private final Executor executor;
    private final CameraCaptureSession.StateCallback stateCallback;

    public SessionConfigurationCompat(List<OutputConfigurationCompat> outputConfigurations, Executor executor,
            CameraCaptureSession.StateCallback stateCallback) {
        this.outputConfigurations = outputConfigurations;
        this.executor = executor;
        this.stateCallback = stateCallback;
    }

    public List<OutputConfigurationCompat> getOutputConfigurations() {
        return outputConfigurations;
    }

    public Executor getExecutor() {
        return executor;
    }

    public CameraCaptureSession.StateCallback getStateCallback() {
        return stateCallback;
    }
}
