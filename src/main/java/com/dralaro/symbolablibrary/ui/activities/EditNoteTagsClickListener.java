/*
 * Routes clicks to static handlers of EditNoteTagsActivity, passing the stored activity and the
 * clicked view. Mode 0 goes to onBackClick, mode 1 to onSaveClick, and any other value to
 * onAddTagClick.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

public final class EditNoteTagsClickListener implements View.OnClickListener {

    public final EditNoteTagsActivity activity;
    public final int mode;

    public EditNoteTagsClickListener(EditNoteTagsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                EditNoteTagsActivity.onBackClick(this.activity, view);
                return;
            case 1:
                EditNoteTagsActivity.onSaveClick(this.activity, view);
                return;
            // Catch-all: any mode other than 0 or 1, such as 2, runs onAddTagClick.
            default:
                EditNoteTagsActivity.onAddTagClick(this.activity, view);
                return;
        }
    }
}
