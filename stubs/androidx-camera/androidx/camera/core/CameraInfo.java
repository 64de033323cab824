// Stand-in for CameraX's CameraInfo: what the bound camera has.
package androidx.camera.core;

public interface CameraInfo {
    boolean hasFlashUnit();
}
