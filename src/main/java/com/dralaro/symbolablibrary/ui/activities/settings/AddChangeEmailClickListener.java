/*
 * Forwards a click to AddChangeEmailActivity, sending action 0 to onFirstClick and every other
 * value to onSecondClick, along with the activity and clicked view.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

public final class AddChangeEmailClickListener implements View.OnClickListener {
    public final int action;
    public final AddChangeEmailActivity activity;

    public AddChangeEmailClickListener(AddChangeEmailActivity addChangeEmailActivity, int action) {
        this.action = action;
        this.activity = addChangeEmailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero index, including negatives, reaches onSecondClick.
        switch (this.action) {
            case 0:
                AddChangeEmailActivity.onFirstClick(this.activity, view);
                return;
            default:
                AddChangeEmailActivity.onSecondClick(this.activity, view);
                return;
        }
    }
}
