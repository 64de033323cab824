/*
 * A single click-listener class for LoginActivity2021 that selects one of ten instance handlers by
 * mode and passes it the clicked view.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {

    public final LoginActivity2021 activity;
    public final int mode;

    public LoginClickListener(LoginActivity2021 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 to 8 map in order to onResetPasswordClick, onCloseClick, onShowEmailFieldsClick,
        // onEmailContinueClick, onOfficeLoginClick, onGoogleLoginClick, onFacebookLoginClick,
        // onLoginClick and onToggleSignUpClick.
        switch (this.mode) {
            case 0:
                this.activity.onResetPasswordClick(view);
                return;
            case 1:
                this.activity.onCloseClick(view);
                return;
            case 2:
                this.activity.onShowEmailFieldsClick(view);
                return;
            case 3:
                this.activity.onEmailContinueClick(view);
                return;
            case 4:
                this.activity.onOfficeLoginClick(view);
                return;
            case 5:
                this.activity.onGoogleLoginClick(view);
                return;
            case 6:
                this.activity.onFacebookLoginClick(view);
                return;
            case 7:
                this.activity.onLoginClick(view);
                return;
            case 8:
                this.activity.onToggleSignUpClick(view);
                return;
            // Catch-all: mode 9 and any value outside 0 to 8 run onToggleCreateAccClick.
            default:
                this.activity.onToggleCreateAccClick(view);
                return;
        }
    }
}
