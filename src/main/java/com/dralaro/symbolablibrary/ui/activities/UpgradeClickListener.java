/*
 * Routes clicks to static handlers of UpgradeActivity2021, passing the stored activity and the
 * clicked view. Mode 0 calls onDismissClick, mode 1 onSubscribeClick, and mode 2 onLoginClick.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

public final class UpgradeClickListener implements View.OnClickListener {
    public final UpgradeActivity2021 activity;
    public final int mode;

    public UpgradeClickListener(UpgradeActivity2021 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                UpgradeActivity2021.onDismissClick(this.activity, view);
                return;
            case 1:
                UpgradeActivity2021.onSubscribeClick(this.activity, view);
                return;
            case 2:
                UpgradeActivity2021.onLoginClick(this.activity, view);
                return;
            // Catch-all: mode 3 and any value outside 0 to 2 run onBackArrowClick.
            default:
                UpgradeActivity2021.onBackArrowClick(this.activity, view);
                return;
        }
    }
}
