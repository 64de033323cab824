// Stand-in for datatransport's SynchronizationGuard (transport-runtime): runs a critical section
// under the event store's lock.
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    /** The work done while the lock is held. */
    interface CriticalSection<T> {
        T execute();
    }

    <T> T runCriticalSection(CriticalSection<T> criticalSection);
}
