// Stand-in for datatransport's WorkInitializer (com.google.android.datatransport:
// transport-runtime): schedules the stored events' uploads under the store's guard.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class WorkInitializer {
    public final SynchronizationGuard guard;

    public WorkInitializer(SynchronizationGuard guard) {
        this.guard = guard;
    }
}
