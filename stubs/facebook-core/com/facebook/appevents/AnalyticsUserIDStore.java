// Stand-in for the Facebook SDK's AnalyticsUserIDStore (com.facebook.android:facebook-core): the
// user id given to analytics. Nothing is stored on disk here.
package com.facebook.appevents;

public final class AnalyticsUserIDStore {
    private AnalyticsUserIDStore() {
    }

    /** Loads the stored id; there is none here. */
    public static void initStore() {
    }
}
