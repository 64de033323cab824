// Stand-in for Material's MaterialBackOrchestrator (com.google.android.material:material): routes
// predictive back gestures to a sheet or view. Predictive back is not reported on this host, so
// listening starts nothing.
package com.google.android.material.motion;

public final class MaterialBackOrchestrator {
    public void startListeningForBackCallbacksWithPriorityOverlay() {
    }
}
