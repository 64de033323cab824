/*
 * Routes a click to one of three static AccountManagementActivity handlers, chosen by the action
 * index given at construction. The same activity instance is shared by every listener built for
 * it, and each handler receives that activity plus the clicked view.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

public final class AccountManagementClickListener implements View.OnClickListener {
    public final int action;
    public final AccountManagementActivity activity;

    public AccountManagementClickListener(AccountManagementActivity accountManagementActivity, int action) {
        this.action = action;
        this.activity = accountManagementActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any index other than 0 or 1, negatives included, falls through to onThirdClick.
        switch (this.action) {
            case 0:
                AccountManagementActivity.onFirstClick(this.activity, view);
                return;
            case 1:
                AccountManagementActivity.onSecondClick(this.activity, view);
                return;
            default:
                AccountManagementActivity.onThirdClick(this.activity, view);
                return;
        }
    }
}
