// Stand-in for CameraX's SurfaceEdge (camera-core processing): the surface passed between two
// processing nodes; closing it closes the surface output made from it.
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SurfaceEdge {
    private SurfaceOutputImpl output;
    private boolean closed;

    public void close() {
        closed = true;
        if (output != null) {
            output.close();
            output = null;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** The edge's surface, whose future a completer fulfils. */
    public static class SettableSurface {
        public CallbackToFutureAdapter.Completer<?> mCompleter;
    }
}
