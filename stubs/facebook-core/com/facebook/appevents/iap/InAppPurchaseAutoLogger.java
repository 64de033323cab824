// Stand-in for the Facebook SDK's InAppPurchaseAutoLogger (com.facebook.android:facebook-core): logs
// the purchases the billing client reports. Billing here answers no purchases, so none is logged.
package com.facebook.appevents.iap;

import android.content.Context;

public final class InAppPurchaseAutoLogger {
    private InAppPurchaseAutoLogger() {
    }

    public static void startIapLogging(Context context) {
    }
}
