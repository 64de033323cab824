// Stand-in for the Facebook SDK's AppEventStore (com.facebook.android:facebook-core): events kept
// for a later send, here in memory.
package com.facebook.appevents;

import java.util.HashMap;
import java.util.Map;

public final class AppEventStore {
    private static final Map<AccessTokenAppIdPair, SessionEventsState> persisted = new HashMap<>();

    private AppEventStore() {
    }

    public static synchronized void persistEvents(AccessTokenAppIdPair accessTokenAppIdPair, SessionEventsState appEvents) {
        SessionEventsState state = persisted.get(accessTokenAppIdPair);
        if (state == null) {
            persisted.put(accessTokenAppIdPair, appEvents);
        } else {
            for (AppEvent event : appEvents.events) state.addEvent(event);
        }
    }
}
