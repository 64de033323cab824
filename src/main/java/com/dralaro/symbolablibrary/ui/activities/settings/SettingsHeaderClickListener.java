/*
 * Forwards a click on the settings header view to its edit-profile handler for action 0, and to
 * its log-in handler otherwise.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

public final class SettingsHeaderClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsHeaderView headerView;

    public SettingsHeaderClickListener(SettingsHeaderView settingsHeaderView, int action) {
        this.action = action;
        this.headerView = settingsHeaderView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero index, including negatives, is treated as the log-in action.
        switch (this.action) {
            case 0:
                SettingsHeaderView.onEditProfileClick(this.headerView, view);
                return;
            default:
                SettingsHeaderView.onLogInClick(this.headerView, view);
                return;
        }
    }
}
