// Stand-in for CameraX's SessionConfig (camera-core impl): what a capture session is opened with:
// its outputs, repeating request, state callbacks and reprocessing input.
package androidx.camera.core.impl;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.InputConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * OutputConfig here holds only its surface, while CameraX's also carries shared surfaces, a
 * physical camera id and a surface group id.
 */
public final class SessionConfig {
    /** One output of the session: its surface. */
    public static final class OutputConfig {
        private final DeferrableSurface surface;

        public OutputConfig(DeferrableSurface surface) {
            this.surface = surface;
        }

        public DeferrableSurface getSurface() {
            return surface;
        }
    }

    private final List<OutputConfig> outputConfigs;
    private final List<CameraCaptureSession.StateCallback> sessionStateCallbacks;
    private final CaptureConfig repeatingCaptureConfig;
    private final InputConfiguration inputConfiguration;

    public SessionConfig(List<OutputConfig> outputConfigs, List<CameraCaptureSession.StateCallback> sessionStateCallbacks,
            CaptureConfig repeatingCaptureConfig, InputConfiguration inputConfiguration) {
        this.outputConfigs = outputConfigs;
        this.sessionStateCallbacks = sessionStateCallbacks;
        this.repeatingCaptureConfig = repeatingCaptureConfig;
        this.inputConfiguration = inputConfiguration;
    }

    public List<OutputConfig> getOutputConfigs() {
        return Collections.unmodifiableList(outputConfigs);
    }

    public List<CameraCaptureSession.StateCallback> getSessionStateCallbacks() {
        return sessionStateCallbacks;
    }

    public CaptureConfig getRepeatingCaptureConfig() {
        return repeatingCaptureConfig;
    }

    public InputConfiguration getInputConfiguration() {
        return inputConfiguration;
    }
}
