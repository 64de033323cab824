/*
 * A Runnable that toggles the progress bar on LoginActivity2021. Mode 0 calls showProgressBarOnUi,
 * and any other mode calls hideProgressBarOnUi.
 */
package com.dralaro.symbolablibrary.ui.activities;

public final class LoginTask implements Runnable {
    public final LoginActivity2021 activity;
    public final int mode;

    public LoginTask(LoginActivity2021 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.showProgressBarOnUi();
                return;
            default:
                this.activity.hideProgressBarOnUi();
                return;
        }
    }
}
