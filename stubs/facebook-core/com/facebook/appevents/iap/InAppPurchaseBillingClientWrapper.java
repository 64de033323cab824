// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapper (com.facebook.android:
// facebook-core): runs a purchase-history request once the billing client is there.
package com.facebook.appevents.iap;

public final class InAppPurchaseBillingClientWrapper {
    public void executeServiceRequest(Runnable runnable) {
        runnable.run();
    }
}
