// Stand-in for CameraX's SurfaceProcessorNode (camera-core processing): the node whose output edges
// are released with it.
package androidx.camera.core.processing;

import java.util.HashMap;

public class SurfaceProcessorNode {
    /** The node's output edges, one for each output configuration. */
    public static class Out extends HashMap<Object, SurfaceEdge> {
    }

    public Out resources;

    public void release() {
        if (resources != null) {
            for (SurfaceEdge edge : resources.values()) {
                edge.close();
            }
        }
    }
}
