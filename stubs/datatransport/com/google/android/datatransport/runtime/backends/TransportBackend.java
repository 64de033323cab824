// Stand-in for datatransport's TransportBackend (transport-runtime): the backend that adds its own
// metadata to an event before it is stored.
package com.google.android.datatransport.runtime.backends;

import com.google.android.datatransport.runtime.EventInternal;

public interface TransportBackend {
    EventInternal decorate(EventInternal event);
}
