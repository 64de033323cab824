// Stand-in for datatransport's EventStore (transport-runtime): where events wait to be uploaded.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    void persist(TransportContext transportContext, EventInternal event);

    /** Deletes events past their time to live; returns how many went. */
    int cleanUp();

    Iterable<TransportContext> loadActiveContexts();
}
