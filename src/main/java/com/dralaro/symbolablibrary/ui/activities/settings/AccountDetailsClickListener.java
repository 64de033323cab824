/*
 * Forwards a view click to one of three static AccountDetailsActivity handlers. The handler is
 * picked by the action index fixed at construction, so one listener class serves several buttons,
 * and the activity and clicked view pass through unchanged.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

public final class AccountDetailsClickListener implements View.OnClickListener {
    public final int action;
    public final AccountDetailsActivity activity;

    public AccountDetailsClickListener(AccountDetailsActivity accountDetailsActivity, int action) {
        this.action = action;
        this.activity = accountDetailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 and 1 are matched exactly; 2, any larger value and any negative value all reach
        // onThirdClick.
        switch (this.action) {
            case 0:
                AccountDetailsActivity.onFirstClick(this.activity, view);
                return;
            case 1:
                AccountDetailsActivity.onSecondClick(this.activity, view);
                return;
            default:
                AccountDetailsActivity.onThirdClick(this.activity, view);
                return;
        }
    }
}
