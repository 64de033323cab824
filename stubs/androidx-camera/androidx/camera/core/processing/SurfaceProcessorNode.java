// Stand-in for CameraX's SurfaceProcessorNode (androidx.camera:camera-core): the node that runs a
// surface processor between the camera and its outputs.
package androidx.camera.core.processing;

public class SurfaceProcessorNode {
    public final SurfaceProcessorInternal mSurfaceProcessor;

    public SurfaceProcessorNode(SurfaceProcessorInternal surfaceProcessor) {
        mSurfaceProcessor = surfaceProcessor;
    }
}
