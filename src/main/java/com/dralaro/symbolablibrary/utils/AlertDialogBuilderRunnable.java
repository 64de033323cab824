/*
 * Shows a dialog from a held builder, with the mode choosing the dialog kind: 0 is an alert, 1 a
 * confirm, 2 an error, and any other value a message dialog.
 */
package com.dralaro.symbolablibrary.utils;

import androidx.appcompat.app.AlertDialog;

public final class AlertDialogBuilderRunnable implements Runnable {
    /**
     * Fixed at construction; every value above 2 falls through to the message dialog.
     */
    public final int mode;
    public final AlertDialog.Builder builder;

    public AlertDialogBuilderRunnable(AlertDialog.Builder builder1, int i) {
        mode = i;
        builder = builder1;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ActivityExtensionsKt.showAlertDialog(builder);
                return;
            case 1:
                ActivityExtensionsKt.showConfirmDialog(builder);
                return;
            case 2:
                ActivityExtensionsKt.showErrorDialog(builder);
                return;
            default:
                ActivityExtensionsKt.showMessageDialog(builder);
        }
    }
}
