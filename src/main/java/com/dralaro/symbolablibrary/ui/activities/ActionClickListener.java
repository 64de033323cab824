/*
 * A click listener shared by two targets. Mode 0 forwards the click to
 * ConfirmFragment.onConfirmClick, and any other mode forwards it to FilterEntry.onEntryClick; each
 * receives the stored target and the clicked view.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Must match the mode: a ConfirmFragment for mode 0 and a FilterEntry otherwise, or the cast
     * in onClick throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ConfirmFragment.onConfirmClick((ConfirmFragment) this.target, view);
                return;
            default:
                FilterEntry.onEntryClick((FilterEntry) this.target, view);
                return;
        }
    }
}
