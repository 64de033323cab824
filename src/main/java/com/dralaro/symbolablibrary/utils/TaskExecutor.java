/*
 * Executor adapter that hands each runnable and the wrapped executor to a helper: mode 0 runs the
 * runnable on the executor, and any other mode posts it.
 */
package com.dralaro.symbolablibrary.utils;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final int mode;
    public final Executor executor;

    public TaskExecutor(int i, Executor executor1) {
        mode = i;
        executor = executor1;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                TaskExtensionsKt.runOnExecutor(runnable, executor);
                return;
            default:
                TaskExtensionsKt.postToExecutor(runnable, executor);
        }
    }
}
