package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

/**
 * Mode 0 opens sign-up. Any other value closes the screen, so an unknown mode closes instead of
 * opening sign-up.
 */
public final class UnlockFullExperienceClickListener implements View.OnClickListener {
    public final UnlockFullExperienceActivity activity;
    public final int mode;

    public UnlockFullExperienceClickListener(UnlockFullExperienceActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                UnlockFullExperienceActivity.onSignUpClicked(this.activity, view);
                return;
            default:
                UnlockFullExperienceActivity.onCloseClicked(this.activity, view);
                return;
        }
    }
}
