/*
 * A one-argument Kotlin function that casts its argument per mode and passes it, with the stored
 * activity, to a static handler. It always returns Unit. Mode 0 passes a bolts Task to
 * UpgradeActivity2021.onSubscriptionLoaded, and mode 1 passes an OnBackPressedCallback to
 * onBackPressedCallback. Any other mode passes a Task to LoginActivity2021.onSucceedTaskDone.
 */
package com.dralaro.symbolablibrary.ui.activities;

import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LanguageSensitiveFunction implements Function1 {
    public final LanguageSensitiveActivity activity;
    public final int mode;

    public LanguageSensitiveFunction(LanguageSensitiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both the activity and the argument are cast per mode, so a mismatch throws
        // ClassCastException before the handler runs; for example, mode 1 given a Task fails.
        switch (this.mode) {
            case 0:
                UpgradeActivity2021.onSubscriptionLoaded((UpgradeActivity2021) this.activity, (bolts.Task) obj);
                return Unit.INSTANCE;
            case 1:
                UpgradeActivity2021.onBackPressedCallback((UpgradeActivity2021) this.activity, (androidx.activity.OnBackPressedCallback) obj);
                return Unit.INSTANCE;
            default:
                LoginActivity2021.onSucceedTaskDone((LoginActivity2021) this.activity, (bolts.Task) obj);
                return Unit.INSTANCE;
        }
    }
}
