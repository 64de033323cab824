/*
 * Forwards a click to ChangePasswordActivity, sending action 0 to onUpdateClick and every other
 * value to onForgotPasswordClick, so one listener type covers both buttons.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

public final class ChangePasswordClickListener implements View.OnClickListener {
    public final int action;
    public final ChangePasswordActivity activity;

    public ChangePasswordClickListener(ChangePasswordActivity changePasswordActivity, int action) {
        this.action = action;
        this.activity = changePasswordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Nonzero values, negatives included, all reach onForgotPasswordClick.
        switch (this.action) {
            case 0:
                ChangePasswordActivity.onUpdateClick(this.activity, view);
                return;
            default:
                ChangePasswordActivity.onForgotPasswordClick(this.activity, view);
                return;
        }
    }
}
