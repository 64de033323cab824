/*
 * A click listener that keeps no target and routes by mode alone. Mode 0 calls
 * UpgradeActivity2021.onNoOpClick, and any other value calls
 * DralaroBlurringView.onBlurredAreaClick, each with only the clicked view.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

import com.dralaro.symbolablibrary.utils.DralaroBlurringView;

public final class BlurringViewClickListener implements View.OnClickListener {
    public final int mode;

    public BlurringViewClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                UpgradeActivity2021.onNoOpClick(view);
                return;
            default:
                DralaroBlurringView.onBlurredAreaClick(view);
                return;
        }
    }
}
