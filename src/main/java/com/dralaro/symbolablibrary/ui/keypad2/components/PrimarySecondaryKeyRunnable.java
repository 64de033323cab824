/*
 * Runs deferred work on a primary/secondary key view: mode 0 performs the pending action, and any
 * other mode performs the pending update, with the view passed through unchanged.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components;

public final class PrimarySecondaryKeyRunnable implements Runnable {
    public final int mode;
    public final PrimarySecondaryKeyView view;

    public PrimarySecondaryKeyRunnable(PrimarySecondaryKeyView primarySecondaryKeyView, int i) {
        mode = i;
        view = primarySecondaryKeyView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                PrimarySecondaryKeyView.performPendingAction(view);
                return;
            default:
                PrimarySecondaryKeyView.performPendingUpdate(view);
        }
    }
}
