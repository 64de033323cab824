// Stand-in for the Facebook SDK's AppEventsLoggerImpl (com.facebook.android:facebook-core): no
// analytics service here, so each event the SDK logs for itself goes to the device log.
package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

public class AppEventsLoggerImpl {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Starts the timer that refetches the app settings; there is no settings server here. */
        public void initializeTimersIfNeeded() {
        }
    }

    public void logEventImplicitly(String eventName, Bundle parameters) {
        Log.i("AppEventsLoggerImpl", eventName + " " + parameters);
    }
}
