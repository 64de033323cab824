// Stand-in for datatransport's BackendRegistry (transport-runtime): the backends by name.
package com.google.android.datatransport.runtime.backends;

public interface BackendRegistry {
    TransportBackend get(String backendName);
}
