// Stand-in for CameraX's SurfaceProcessorInternal (androidx.camera:camera-core): a surface
// processor that can be released.
package androidx.camera.core.processing;

public interface SurfaceProcessorInternal {
    void release();
}
