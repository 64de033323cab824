/*
 * Produces a value from AccountManagementActivity each time it is invoked, using one of three
 * static factory methods chosen by the action index given at construction. The result goes back to
 * the Kotlin caller as an untyped Object.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import kotlin.jvm.functions.Function0;

public final class AccountManagementSupplier implements Function0 {
    public final int action;
    public final AccountManagementActivity activity;

    public AccountManagementSupplier(AccountManagementActivity accountManagementActivity, int action) {
        this.action = action;
        this.activity = accountManagementActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indices other than 0 and 1 all select createThirdValue; nothing is cached, so every
        // invoke calls the factory again.
        switch (this.action) {
            case 0:
                return AccountManagementActivity.createFirstValue(this.activity);
            case 1:
                return AccountManagementActivity.createSecondValue(this.activity);
            default:
                return AccountManagementActivity.createThirdValue(this.activity);
        }
    }
}
