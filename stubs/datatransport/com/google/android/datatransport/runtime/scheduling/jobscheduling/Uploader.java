// Stand-in for datatransport's Uploader: sends stored events to their backend. Only the health
// metrics store it resets after an upload is used here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;

public class Uploader {
    public final ClientHealthMetricsStore clientHealthMetricsStore;

    public Uploader(ClientHealthMetricsStore clientHealthMetricsStore) {
        this.clientHealthMetricsStore = clientHealthMetricsStore;
    }
}
