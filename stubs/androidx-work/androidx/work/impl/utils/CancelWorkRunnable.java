// Stand-in for WorkManager's CancelWorkRunnable (androidx.work:work-runtime): cancels one piece of
// work by its spec id.
package androidx.work.impl.utils;

import androidx.work.impl.WorkManagerImpl;

public abstract class CancelWorkRunnable implements Runnable {
    public static void cancel(WorkManagerImpl workManagerImpl, String workSpecId) {
        synchronized (workManagerImpl.mCancelledWorkSpecIds) {
            workManagerImpl.mCancelledWorkSpecIds.add(workSpecId);
        }
    }
}
