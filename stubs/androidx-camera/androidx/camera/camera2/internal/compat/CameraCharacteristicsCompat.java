// Stand-in for CameraX's CameraCharacteristicsCompat (camera-camera2 internal compat): reads of a
// camera's CameraCharacteristics.
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Each get reads the wrapped characteristics directly; CameraX caches most values.
 */
public final class CameraCharacteristicsCompat {
    private final CameraCharacteristics cameraCharacteristics;

    public CameraCharacteristicsCompat(CameraCharacteristics cameraCharacteristics) {
        this.cameraCharacteristics = cameraCharacteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        return cameraCharacteristics.get(key);
    }

    public CameraCharacteristics toCameraCharacteristics() {
        return cameraCharacteristics;
    }
}
