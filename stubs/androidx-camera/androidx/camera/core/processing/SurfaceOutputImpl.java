// Stand-in for CameraX's SurfaceOutputImpl (camera-core processing): the output surface handed to
// a surface processor; closing it tells whoever waits for its close.
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SurfaceOutputImpl {
    public CallbackToFutureAdapter.Completer<Void> closeCompleter;
    private boolean closed;

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        if (closeCompleter != null) {
            closeCompleter.set(null);
        }
    }
}
