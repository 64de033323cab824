// Stand-in for CameraX's DefaultSurfaceProcessor (camera-core processing): runs its GL renderer's work on its own
// thread, and once released refuses further work, running the fallback instead.
package androidx.camera.core.processing;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class DefaultSurfaceProcessor {
    public final OpenGlRenderer glRenderer = new OpenGlRenderer();
    public volatile boolean closed;
    private final ExecutorService glExecutor = Executors.newSingleThreadExecutor();

    /** Runs the task on the GL thread, or the fallback when the processor is released. */
    public void executeSafely(Runnable task, Runnable onFailure) {
        try {
            glExecutor.execute(() -> {
                if (closed) {
                    onFailure.run();
                } else {
                    task.run();
                }
            });
        } catch (RejectedExecutionException e) {
            onFailure.run();
        }
    }

    public void release() {
        if (closed) return;
        executeSafely(() -> {
            closed = true;
            releaseInternal();
        }, () -> { });
    }

    public void releaseInternal() {
        glRenderer.release();
        glExecutor.shutdown();
    }
}
