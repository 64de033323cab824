/*
 * Bolts continuation that passes the finished task and a one-argument function to a helper: mode 0
 * continues with a result and any other mode with a task. The helper's return value becomes the
 * continuation's result.
 */
package com.dralaro.symbolablibrary.utils;

import bolts.Continuation;
import bolts.Task;

import kotlin.jvm.functions.Function1;

public final class TaskContinuation implements Continuation {
    public final int mode;
    public final Function1 function;

    public TaskContinuation(int i, Function1 function01) {
        mode = i;
        function = function01;
    }

    @Override
    public final Object then(Task task) {
        switch (mode) {
            case 0:
                return TaskExtensionsKt.continueWithResult(function, task);
            default:
                return TaskExtensionsKt.continueWithTask(function, task);
        }
    }
}
