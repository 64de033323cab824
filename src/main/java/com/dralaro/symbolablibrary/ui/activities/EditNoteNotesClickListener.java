/*
 * Routes clicks to static handlers of EditNoteNotesActivity, passing the stored activity and the
 * clicked view. Mode 0 goes to onBackClick, mode 1 to onSaveClick, and any other value to
 * onClearClick.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

public final class EditNoteNotesClickListener implements View.OnClickListener {
    public final EditNoteNotesActivity activity;
    public final int mode;

    public EditNoteNotesClickListener(EditNoteNotesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                EditNoteNotesActivity.onBackClick(this.activity, view);
                return;
            case 1:
                EditNoteNotesActivity.onSaveClick(this.activity, view);
                return;
            // Catch-all: any mode other than 0 or 1, such as 2 or -1, runs onClearClick.
            default:
                EditNoteNotesActivity.onClearClick(this.activity, view);
                return;
        }
    }
}
