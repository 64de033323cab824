// Stand-in for Facebook's bolts TaskCompletionSource (com.facebook.android:facebook-bolts): the one
// outcome of a task, set at most once.
package com.facebook.bolts;

public class TaskCompletionSource<TResult> {
    private boolean completed;
    private boolean cancelled;
    private TResult result;

    public synchronized boolean trySetResult(TResult result) {
        if (completed) return false;
        completed = true;
        this.result = result;
        return true;
    }

    public synchronized boolean trySetCancelled() {
        if (completed) return false;
        completed = true;
        cancelled = true;
        return true;
    }
}
