package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

/**
 * Modes 0–8 map to reset password, close, show email fields, continue with email, Office, Google,
 * and Facebook login, log in, and toggle sign-up. Any other value toggles create-account.
 * Renumbering a case silently rewires buttons that were built with the old number.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final LoginActivity2021 activity;
    public final int mode;

    public LoginClickListener(LoginActivity2021 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LoginActivity2021.onResetPasswordClick(this.activity, view);
                return;
            case 1:
                LoginActivity2021.onCloseClick(this.activity, view);
                return;
            case 2:
                LoginActivity2021.onShowEmailFieldsClick(this.activity, view);
                return;
            case 3:
                LoginActivity2021.onEmailContinueClick(this.activity, view);
                return;
            case 4:
                LoginActivity2021.onOfficeLoginClick(this.activity, view);
                return;
            case 5:
                LoginActivity2021.onGoogleLoginClick(this.activity, view);
                return;
            case 6:
                LoginActivity2021.onFacebookLoginClick(this.activity, view);
                return;
            case 7:
                LoginActivity2021.onLoginClick(this.activity, view);
                return;
            case 8:
                LoginActivity2021.onToggleSignUpClick(this.activity, view);
                return;
            default:
                LoginActivity2021.onToggleCreateAccClick(this.activity, view);
                return;
        }
    }
}
