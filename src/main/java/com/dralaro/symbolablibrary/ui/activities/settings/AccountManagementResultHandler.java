package com.dralaro.symbolablibrary.ui.activities.settings;

import bolts.Task;

import kotlin.jvm.functions.Function1;

/**
 * Passes a Task result to one of two AccountManagementActivity handlers. A non-null argument of
 * any other type makes the cast throw ClassCastException.
 */
public final class AccountManagementResultHandler implements Function1 {
    public final int action;
    public final AccountManagementActivity activity;

    public AccountManagementResultHandler(AccountManagementActivity accountManagementActivity, int action) {
        this.action = action;
        this.activity = accountManagementActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                return AccountManagementActivity.handleFirstResult(this.activity, (Task) obj);
            default:
                return AccountManagementActivity.handleSecondResult(this.activity, (Task) obj);
        }
    }
}
