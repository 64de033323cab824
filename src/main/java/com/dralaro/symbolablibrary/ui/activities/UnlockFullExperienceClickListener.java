package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

/**
 * Mode 0 runs the unlock action. Any other value closes the screen, so an unknown mode closes
 * instead of unlocking.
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
                UnlockFullExperienceActivity.onUnlockClick(this.activity, view);
                return;
            default:
                UnlockFullExperienceActivity.onCloseClick(this.activity, view);
                return;
        }
    }
}
