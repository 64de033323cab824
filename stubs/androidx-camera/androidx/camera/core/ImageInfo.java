// Stand-in for CameraX's ImageInfo: the facts that come with a captured image.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
