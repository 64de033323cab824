/*
 * Binds a BillingManager, a boolean and a kind, so that one callback method can pass a billing
 * result and its list to either of two static BillingManager handlers.
 */
package com.dralaro.symbolablibrary.billing;

import java.util.List;

import com.android.billingclient.api.BillingResult;

// Forwards the result and list to the BillingManager handler selected by kind.
public final class BillingResultHandler {
    public final int kind;

    public final BillingManager manager;

    public final boolean flag;

    public BillingResultHandler(BillingManager billingManager, boolean flag, int i) {
        this.kind = i;
        this.manager = billingManager;
        this.flag = flag;
    }

    public final void onResult(BillingResult keyboardListener, List list) {
        int i = this.kind;
        boolean flag = this.flag;
        BillingManager billingManager = this.manager;
        // Only kind 0 goes to handlePurchases. Every other value, not just 1, goes to
        // handlePurchasesUpdate, and the flag is passed through unchanged in both cases.
        switch (i) {
            case 0:
                BillingManager.handlePurchases(billingManager, flag, keyboardListener, list);
                return;
            default:
                BillingManager.handlePurchasesUpdate(billingManager, flag, keyboardListener, list);
                return;
        }
    }
}
