// Stand-in for the Facebook SDK's suggested-events ViewObserver (com.facebook.android:
// facebook-core): checks the activity's views for suggested events; none are set up here.
package com.facebook.appevents.suggestedevents;

public final class ViewObserver {
    public void process() {
    }
}
