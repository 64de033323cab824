// Stand-in for the Facebook SDK's AppEvent (com.facebook.android:facebook-core): one logged event.
package com.facebook.appevents;

import android.os.Bundle;

public final class AppEvent {
    public final String name;
    public final Bundle parameters;

    public AppEvent(String name, Bundle parameters) {
        this.name = name;
        this.parameters = parameters;
    }
}
