// Stand-in for the Facebook SDK's InAppPurchaseActivityLifecycleTracker
// (com.facebook.android:facebook-core): logs in-app purchases as screens come and go. Billing here
// answers no purchases, so there is nothing to track.
package com.facebook.appevents.iap;

public final class InAppPurchaseActivityLifecycleTracker {
    private InAppPurchaseActivityLifecycleTracker() {
    }

    public static void startIapLogging() {
    }
}
