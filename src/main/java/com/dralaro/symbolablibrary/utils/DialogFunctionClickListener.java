/*
 * Dialog button listener that hands a stored Kotlin callback, the dialog and the button index to
 * one of seven static handlers. The mode picks the handler: 0 alert positive, 1 confirm positive,
 * 2 confirm negative, 3 error positive, 4 message positive, 5 retry positive, and any other value
 * retry negative.
 */
package com.dralaro.symbolablibrary.utils;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogFunctionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * No-argument function, passed unchanged to whichever handler the mode selects.
     */
    public final Function0 function;

    public DialogFunctionClickListener(Function0 function01, int i) {
        mode = i;
        function = function01;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                ActivityExtensionsKt.onAlertPositiveClick(function, dialogInterface, i);
                return;
            case 1:
                ActivityExtensionsKt.onConfirmPositiveClick(function, dialogInterface, i);
                return;
            case 2:
                ActivityExtensionsKt.onConfirmNegativeClick(function, dialogInterface, i);
                return;
            case 3:
                ActivityExtensionsKt.onErrorPositiveClick(function, dialogInterface, i);
                return;
            case 4:
                ActivityExtensionsKt.onMessagePositiveClick(function, dialogInterface, i);
                return;
            case 5:
                ActivityExtensionsKt.onRetryPositiveClick(function, dialogInterface, i);
                return;
            default:
                ActivityExtensionsKt.onRetryNegativeClick(function, dialogInterface, i);
        }
    }
}
