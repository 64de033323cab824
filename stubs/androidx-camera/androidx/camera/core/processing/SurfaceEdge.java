// Stand-in for CameraX's SurfaceEdge: the surface link between two processing nodes. Only its
// settable surface (whose future a completer fulfils) is used here.
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SurfaceEdge {
    private SurfaceEdge() {
    }

    public static class SettableSurface {
        public CallbackToFutureAdapter.Completer<?> mCompleter;
    }
}
