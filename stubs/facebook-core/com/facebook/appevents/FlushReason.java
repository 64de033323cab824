// Stand-in for the Facebook SDK's FlushReason (com.facebook.android:facebook-core).
package com.facebook.appevents;

public enum FlushReason {
    EXPLICIT, TIMER, SESSION_CHANGE, PERSISTED_EVENTS, EVENT_THRESHOLD, EAGER_FLUSHING_EVENT
}
