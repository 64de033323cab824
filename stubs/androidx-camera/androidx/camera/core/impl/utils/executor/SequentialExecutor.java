// Stand-in for CameraX's SequentialExecutor (camera-core impl utils executor): runs its tasks one
// after another on the executor it wraps.
package androidx.camera.core.impl.utils.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SequentialExecutor implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    public SequentialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (running) return;
            running = true;
        }
        executor.execute(this::drain);
    }

    private void drain() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = queue.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            // A task that throws here ends the drain with running still true, so later tasks never
            // run; CameraX's SequentialExecutor logs the exception and keeps draining.
            next.run();
        }
    }
}
