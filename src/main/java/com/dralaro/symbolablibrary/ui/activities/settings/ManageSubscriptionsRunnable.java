/*
 * Runs deferred work for ManageSubscriptionsActivity, chosen by the action index given at
 * construction.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

public final class ManageSubscriptionsRunnable implements Runnable {
    public final int action;
    public final ManageSubscriptionsActivity activity;

    public ManageSubscriptionsRunnable(ManageSubscriptionsActivity manageSubscriptionsActivity, int action) {
        this.action = action;
        this.activity = manageSubscriptionsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Action 0 calls the activity's own runDeferred, while any other value calls a static
        // method on the generated onCreate listener class instead.
        switch (this.action) {
            case 0:
                ManageSubscriptionsActivity.runDeferred(this.activity);
                return;
            default:
                ManageSubscriptionsActivity$onCreate$listener$1.runListener(this.activity);
                return;
        }
    }
}
