/*
 * Stateless dialog button listener that hands the dialog and the pressed button index to
 * dismissOnClick.
 */
package com.dralaro.symbolablibrary.utils;

import android.content.DialogInterface;

public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ActivityExtensionsKt.dismissOnClick(dialogInterface, i);
    }
}
