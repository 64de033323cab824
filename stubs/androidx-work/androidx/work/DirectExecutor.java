// Stand-in for androidx.work:work-runtime's DirectExecutor (AndroidX is not served on Maven Central
// here): runs each task at once on the calling thread.
package androidx.work;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
