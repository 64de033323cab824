// Stand-in for the Facebook SDK's AppEventQueue (com.facebook.android:facebook-core): keeps logged
// events per key until a flush. There is no Facebook server here, so a flush drops them.
package com.facebook.appevents;

import java.util.HashMap;
import java.util.Map;

public final class AppEventQueue {
    private static final Map<AccessTokenAppIdPair, SessionEventsState> events = new HashMap<>();

    private AppEventQueue() {
    }

    public static synchronized void add(AccessTokenAppIdPair accessTokenAppId, AppEvent appEvent) {
        SessionEventsState state = events.get(accessTokenAppId);
        if (state == null) {
            state = new SessionEventsState();
            events.put(accessTokenAppId, state);
        }
        state.addEvent(appEvent);
    }

    /** Saves the queued events for a later run; nothing is saved here, they stay in memory. */
    public static synchronized void persistToDisk() {
    }

    public static synchronized void flushAndWait(FlushReason reason) {
        events.clear();
    }
}
