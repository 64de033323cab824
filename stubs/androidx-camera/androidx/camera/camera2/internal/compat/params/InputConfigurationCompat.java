// Stand-in for CameraX's InputConfigurationCompat (camera-camera2 compat params): a reprocessing
// input's size and format.
package androidx.camera.camera2.internal.compat.params;

import android.hardware.camera2.params.InputConfiguration;

public final class InputConfigurationCompat {
    private InputConfigurationCompat(InputConfiguration inputConfiguration) {
    }

    public static InputConfigurationCompat wrap(Object inputConfiguration) {
        if (inputConfiguration == null) return null;
        return new InputConfigurationCompat((InputConfiguration) inputConfiguration);
    }
}
