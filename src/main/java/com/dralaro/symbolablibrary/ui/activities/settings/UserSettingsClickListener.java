/*
 * Bundles five option adapters and the settings activity so that one click on the update button
 * can hand all of them to the static onUpdateButtonClicked at once. The listener holds no other
 * state, and every click calls the handler again with the same six objects plus the clicked view.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import android.view.View;

public final class UserSettingsClickListener implements View.OnClickListener {
    public final UserSettingsActivity activity;
    public final UserSettingsActivity.OptionAdapter firstAdapter;
    public final UserSettingsActivity.OptionAdapter secondAdapter;
    public final UserSettingsActivity.OptionAdapter thirdAdapter;
    public final UserSettingsActivity.OptionAdapter fourthAdapter;
    public final UserSettingsActivity.OptionAdapter fifthAdapter;

    /**
     * The activity comes last here but first in the handler call, and the five adapters keep their
     * order from constructor to handler; swapping two adapter arguments would compile yet hand the
     * wrong option to each slot.
     */
    public UserSettingsClickListener(UserSettingsActivity.OptionAdapter firstAdapter, UserSettingsActivity.OptionAdapter secondAdapter, UserSettingsActivity.OptionAdapter thirdAdapter, UserSettingsActivity.OptionAdapter fourthAdapter, UserSettingsActivity.OptionAdapter fifthAdapter, UserSettingsActivity userSettingsActivity) {
        this.activity = userSettingsActivity;
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
        this.thirdAdapter = thirdAdapter;
        this.fourthAdapter = fourthAdapter;
        this.fifthAdapter = fifthAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UserSettingsActivity userSettingsActivity = this.activity;
        UserSettingsActivity.OptionAdapter first = this.firstAdapter;
        UserSettingsActivity.OptionAdapter second = this.secondAdapter;
        UserSettingsActivity.OptionAdapter third = this.thirdAdapter;
        UserSettingsActivity.OptionAdapter fourth = this.fourthAdapter;
        UserSettingsActivity.OptionAdapter fifth = this.fifthAdapter;
        // The clicked view is appended after the five adapters as the last argument.
        UserSettingsActivity.onUpdateButtonClicked(userSettingsActivity, first, second, third, fourth, fifth, view);
    }
}
