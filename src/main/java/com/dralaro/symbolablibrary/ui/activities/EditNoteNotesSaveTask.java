/*
 * A Runnable that passes the stored EditNoteNotesActivity to one of two static methods on
 * EditNoteNotesActivity$doSaveNote$1. Mode 0 calls onSaveSucceeded, and every other mode calls
 * onSaveFailed.
 */
package com.dralaro.symbolablibrary.ui.activities;

public final class EditNoteNotesSaveTask implements Runnable {
    public final EditNoteNotesActivity activity;
    public final int mode;

    public EditNoteNotesSaveTask(EditNoteNotesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                EditNoteNotesActivity$doSaveNote$1.onSaveSucceeded(this.activity);
                return;
            // Any mode other than 0 takes the failure branch.
            default:
                EditNoteNotesActivity$doSaveNote$1.onSaveFailed(this.activity);
                return;
        }
    }
}
