// Stand-in for androidx.work:work-runtime's Configuration (AndroidX is not served on Maven Central
// here): the executor WorkManager runs work on. Tests pass their own executor through
// WorkManager.initialize to run work when they choose, as the library's own testing does.
package androidx.work;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Configuration {
    private final Executor mExecutor;

    Configuration(Builder builder) {
        mExecutor = builder.mExecutor != null ? builder.mExecutor : createDefaultExecutor();
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    private static Executor createDefaultExecutor() {
        int threads = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "WM.task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        return Executors.newFixedThreadPool(threads, factory);
    }

    public static final class Builder {
        Executor mExecutor;

        public Builder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
