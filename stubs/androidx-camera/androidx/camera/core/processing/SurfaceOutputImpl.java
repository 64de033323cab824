// Stand-in for CameraX's SurfaceOutputImpl (camera-core processing): the output surface handed to
// a surface processor; closing it completes its close future.
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SurfaceOutputImpl {
    public CallbackToFutureAdapter.Completer<?> mCloseFutureCompleter;
    private boolean closed;

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        if (mCloseFutureCompleter != null) {
            mCloseFutureCompleter.set(null);
        }
    }
}
