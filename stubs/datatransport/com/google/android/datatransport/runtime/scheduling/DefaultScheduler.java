// Stand-in for datatransport's DefaultScheduler (transport-runtime): hands an event to its backend,
// then stores it and schedules its upload under the guard, on its executor.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Unlike datatransport's DefaultScheduler, this class has no schedule method, so it decorates,
 * stores and schedules nothing; it only holds what it was given.
 */
public class DefaultScheduler {
    public static final Logger LOGGER = Logger.getLogger("DefaultScheduler");

    public final WorkScheduler workScheduler;
    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final EventStore eventStore;
    public final SynchronizationGuard guard;

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler,
            EventStore eventStore, SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }
}
