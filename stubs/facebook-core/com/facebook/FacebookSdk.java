// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core). The app never
// initializes the SDK, so it has no application context, and with no Facebook server an install
// is never published.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return null;
    }

    public static void publishInstallAndWaitForResponse(Context context, String applicationId) {
    }
}
