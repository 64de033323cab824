/*
 * A zero-argument Kotlin function that runs one action on the stored activity and returns that
 * action's result. Modes 0 and 1 call finishAfterSuccess and startAssociateLogin on
 * UpgradeActivity2021.BillingListener. Any other mode calls
 * EditNotebookFilterActivity.refreshFilterList.
 */
package com.dralaro.symbolablibrary.ui.activities;

import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity;

import kotlin.jvm.functions.Function0;

public final class LanguageSensitiveCallback implements Function0 {
    /**
     * Declared as the shared LanguageSensitiveActivity type but cast per mode. Modes 0 and 1 need
     * an UpgradeActivity2021, and any other mode needs an EditNotebookFilterActivity, or invoke
     * throws ClassCastException.
     */
    public final LanguageSensitiveActivity activity;
    public final int mode;

    public LanguageSensitiveCallback(LanguageSensitiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return UpgradeActivity2021.BillingListener.finishAfterSuccess((UpgradeActivity2021) this.activity);
            case 1:
                return UpgradeActivity2021.BillingListener.startAssociateLogin((UpgradeActivity2021) this.activity);
            default:
                return EditNotebookFilterActivity.refreshFilterList((EditNotebookFilterActivity) this.activity);
        }
    }
}
