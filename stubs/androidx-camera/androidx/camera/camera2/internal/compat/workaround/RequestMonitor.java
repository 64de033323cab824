// Stand-in for CameraX camera2's RequestMonitor: tracks repeating requests some devices need to
// see complete before a capture. Only its request-complete listener is used here.
package androidx.camera.camera2.internal.compat.workaround;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class RequestMonitor {
    private RequestMonitor() {
    }

    /** Completes its start-request future once the first capture of a request finishes. */
    public static class RequestCompleteListener {
        public CallbackToFutureAdapter.Completer<?> mStartRequestCompleter;
    }
}
