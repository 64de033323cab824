// Stand-in for the Facebook SDK's ActivityLifecycleTracker (com.facebook.android:facebook-core):
// the analytics session of the app's screens. No analytics session is kept here.
package com.facebook.appevents.internal;

public final class ActivityLifecycleTracker {
    private ActivityLifecycleTracker() {
    }

    /** The current session's id; null, as no session is tracked. */
    public static String getCurrentSessionGuid() {
        return null;
    }
}
