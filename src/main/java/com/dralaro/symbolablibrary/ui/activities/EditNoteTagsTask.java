/*
 * A Runnable that passes the stored activity to one of two static methods on EditNoteTagsActivity.
 * Mode 0 calls onTagsSaved, and any other mode calls onTagsSaveFailed.
 */
package com.dralaro.symbolablibrary.ui.activities;

public final class EditNoteTagsTask implements Runnable {
    public final EditNoteTagsActivity activity;
    public final int mode;

    public EditNoteTagsTask(EditNoteTagsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                EditNoteTagsActivity.onTagsSaved(this.activity);
                return;
            default:
                EditNoteTagsActivity.onTagsSaveFailed(this.activity);
                return;
        }
    }
}
