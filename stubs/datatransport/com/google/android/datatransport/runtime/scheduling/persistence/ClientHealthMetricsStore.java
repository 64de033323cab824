// Stand-in for datatransport's ClientHealthMetricsStore: where the transport keeps its health counters.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

public interface ClientHealthMetricsStore {
    ClientMetrics loadClientMetrics();

    void resetClientMetrics();
}
