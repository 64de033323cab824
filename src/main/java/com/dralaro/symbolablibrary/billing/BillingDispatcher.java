package com.dralaro.symbolablibrary.billing;

import tasks.PendingResult;
import tasks.ResultCallback;

// Forwards the result to the BillingManager handler selected by kind.
public final class BillingDispatcher implements ResultCallback {
    /**
     * Set once in the constructor, so a given instance always routes to the same handler.
     */
    public final int kind;

    public final BillingManager manager;

    public BillingDispatcher(BillingManager billingManager, int i) {
        this.kind = i;
        this.manager = billingManager;
    }

    @Override
    public final Object onResult(PendingResult pendingResult) {
        int i = this.kind;
        BillingManager billingManager = this.manager;
        // Only 0 and 1 have their own cases; every other kind, negative values included, goes to
        // the connection handler.
        switch (i) {
            case 0:
                return BillingManager.handleTaskResult(billingManager, pendingResult);
            case 1:
                return BillingManager.handleRefreshResult(billingManager, pendingResult);
            default:
                return BillingManager.BillingConnectionListener.handleConnectionResult(billingManager, pendingResult);
        }
    }
}
