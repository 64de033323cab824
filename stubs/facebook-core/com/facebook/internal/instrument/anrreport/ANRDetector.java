// Stand-in for the Facebook SDK's ANRDetector (com.facebook.android:facebook-core): reports
// app-not-responding errors to Facebook; there is no such service here.
package com.facebook.internal.instrument.anrreport;

public final class ANRDetector {
    private ANRDetector() {
    }

    public static void start() {
    }
}
