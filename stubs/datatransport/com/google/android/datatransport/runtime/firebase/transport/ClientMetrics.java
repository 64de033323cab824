// Stand-in for datatransport's ClientMetrics: the transport's health counters (events dropped,
// storage used), uploaded alongside events. The stand-in keeps no counters.
package com.google.android.datatransport.runtime.firebase.transport;

public final class ClientMetrics {
    private ClientMetrics() {
    }
}
