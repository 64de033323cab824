// Stand-in for CameraX's SurfaceOutputImpl: a surface handed to a surface processor; its close
// future completes when the output is closed.
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class SurfaceOutputImpl {
    public CallbackToFutureAdapter.Completer<?> mCloseFutureCompleter;
}
