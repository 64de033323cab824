// Stand-in for the Facebook SDK's SessionEventsState (com.facebook.android:facebook-core): the
// events logged and not yet sent for one key.
package com.facebook.appevents;

import java.util.ArrayList;
import java.util.List;

public final class SessionEventsState {
    public final List<AppEvent> events = new ArrayList<>();

    public synchronized void addEvent(AppEvent event) {
        events.add(event);
    }
}
