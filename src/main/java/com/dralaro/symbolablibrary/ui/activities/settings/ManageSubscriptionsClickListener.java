/*
 * Forwards a click to one of two static ManageSubscriptionsActivity handlers. The application
 * object is passed along with the activity and view, so handlers get it from this listener rather
 * than looking it up themselves.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

import com.dralaro.symbolablibrary.interfaces.IApplication;

public final class ManageSubscriptionsClickListener implements View.OnClickListener {
    public final int action;
    public final IApplication application;
    public final ManageSubscriptionsActivity activity;

    /**
     * The application and activity are stored as given and handed unchanged to whichever handler
     * runs.
     */
    public ManageSubscriptionsClickListener(IApplication iApplication, ManageSubscriptionsActivity manageSubscriptionsActivity, int action) {
        this.action = action;
        this.application = iApplication;
        this.activity = manageSubscriptionsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Action 0 picks onFirstClick; every other value, negatives included, picks onSecondClick.
        switch (this.action) {
            case 0:
                ManageSubscriptionsActivity.onFirstClick(this.application, this.activity, view);
                return;
            default:
                ManageSubscriptionsActivity.onSecondClick(this.application, this.activity, view);
                return;
        }
    }
}
