/*
 * A Runnable for UpgradeActivity2021. Mode 0 calls the static showErrorToast, and any other mode
 * calls recreate on the activity, which rebuilds it.
 */
package com.dralaro.symbolablibrary.ui.activities;

public final class UpgradeActivityTask implements Runnable {
    public final UpgradeActivity2021 activity;
    public final int mode;

    public UpgradeActivityTask(UpgradeActivity2021 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UpgradeActivity2021.showErrorToast(this.activity);
                return;
            default:
                this.activity.recreate();
                return;
        }
    }
}
