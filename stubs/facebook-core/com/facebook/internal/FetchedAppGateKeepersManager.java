// Stand-in for the Facebook SDK's FetchedAppGateKeepersManager (com.facebook.android:facebook-core).
package com.facebook.internal;

public final class FetchedAppGateKeepersManager {
    private FetchedAppGateKeepersManager() {
    }

    public interface Callback {
        void onCompleted();
    }
}
