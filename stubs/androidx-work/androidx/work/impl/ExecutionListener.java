// Stand-in for WorkManager's ExecutionListener (androidx.work:work-runtime): told when a piece of
// work has finished running.
package androidx.work.impl;

import androidx.work.impl.model.WorkGenerationalId;

public interface ExecutionListener {
    void onExecuted(WorkGenerationalId id, boolean needsReschedule);
}
