// Stand-in for the Facebook SDK's SuggestedEventsManager (com.facebook.android:facebook-core):
// suggested events, which need a downloaded model; none is downloaded here.
package com.facebook.appevents.suggestedevents;

public final class SuggestedEventsManager {
    private SuggestedEventsManager() {
    }

    public static void enable() {
    }
}
