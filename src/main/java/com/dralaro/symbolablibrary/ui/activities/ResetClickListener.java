/*
 * A click listener for ResetActivity that ignores the clicked view. Mode 0 calls resetPassword,
 * and any other mode finishes the activity.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {

    public final ResetActivity activity;
    public final int mode;

    public ResetClickListener(ResetActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.resetPassword();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
