// Stand-in for datatransport's EventStore: the persisted queue of events waiting for upload.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    /** Deletes events past their time to live; returns how many went. */
    int cleanUp();

    Iterable<TransportContext> loadActiveContexts();
}
