/*
 * Adapts a bolts Task continuation to one of three static BillingManager handlers, chosen by an
 * integer fixed at construction. The same manager and kind are used for every completed task that
 * this continuation receives.
 */
package com.dralaro.symbolablibrary.billing;

import bolts.Task;
import bolts.Continuation;
import kotlin.Unit;

// Forwards the result to the BillingManager handler selected by kind.
public final class BillingDispatcher<T> implements Continuation<T, Object> {
    public final int kind;

    public final BillingManager manager;

    public BillingDispatcher(BillingManager billingManager, int i) {
        this.kind = i;
        this.manager = billingManager;
    }

    @Override
    public final Object then(Task<T> pendingResult) {
        int i = this.kind;
        BillingManager billingManager = this.manager;
        // Kind 0, and any kind other than 0 or 1, discards the handler's result and returns Unit.
        // Only kind 1 passes the refresh handler's own return value on to the task chain.
        switch (i) {
            case 0:
                BillingManager.handleTaskResult(billingManager, (Task) pendingResult);
                return Unit.INSTANCE;
            case 1:
                return BillingManager.handleRefreshResult(billingManager, (Task) pendingResult);
            default:
                BillingManager.handleConnectionResult(billingManager, (Task) pendingResult);
                return Unit.INSTANCE;
        }
    }
}
