// Stand-in for datatransport's SynchronizationGuard (com.google.android.datatransport:
// transport-runtime): runs a section of work while holding the event store's lock.
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    interface CriticalSection<T> {
        T execute();
    }

    <T> T runCriticalSection(CriticalSection<T> criticalSection);
}
