/*
 * Receives split install session state updates and hands the stored activity and each new state to
 * UserSettingsActivity code chosen by the action index.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.app.Activity;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

public final class SplitInstallListener implements SplitInstallStateUpdatedListener {
    public final int action;
    public final Activity activity;

    /**
     * The activity is kept as a plain Activity, not a UserSettingsActivity, and is passed on
     * exactly as given.
     */
    public SplitInstallListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
    public final void onStateUpdate(SplitInstallSessionState splitInstallSessionState) {
        // Action 0 calls the static onInstallStateUpdated; every other value takes the second
        // branch.
        switch (this.action) {
            case 0:
                UserSettingsActivity.onInstallStateUpdated(this.activity, splitInstallSessionState);
                return;
            default:
                ((UserSettingsActivity.Companion) null).onInstallStateChanged(this.activity, splitInstallSessionState);
                return;
        }
    }
}
