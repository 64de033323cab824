/*
 * A Runnable that hands its Kotlin callback to ApplicationBase. Mode 0 calls runCallback, and
 * every other mode calls runQueuedCallback, so an unexpected mode takes the queued path.
 */
package com.dralaro.symbolablibrary.ui;

import kotlin.jvm.functions.Function0;

public final class ApplicationTask implements Runnable {
    public final int mode;
    public final Function0 callback;

    public ApplicationTask(Function0 callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ApplicationBase.runCallback(this.callback);
                return;
            default:
                ApplicationBase.runQueuedCallback(this.callback);
                return;
        }
    }
}
