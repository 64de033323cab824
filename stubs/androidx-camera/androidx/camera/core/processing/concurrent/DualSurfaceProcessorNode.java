// Stand-in for CameraX's DualSurfaceProcessorNode (camera-core processing concurrent): the
// dual-camera node whose output edges are released with it.
package androidx.camera.core.processing.concurrent;

import androidx.camera.core.processing.SurfaceEdge;

import java.util.HashMap;

public class DualSurfaceProcessorNode {
    /** The node's output edges, one for each output configuration. */
    public static class Out extends HashMap<Object, SurfaceEdge> {
    }

    public Out resourceMap;

    public void release() {
        if (resourceMap != null) {
            for (SurfaceEdge edge : resourceMap.values()) {
                edge.close();
            }
        }
    }
}
