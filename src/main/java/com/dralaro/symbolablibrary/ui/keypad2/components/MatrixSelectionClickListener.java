/*
 * Dispatches a click to one of three static handlers on the matrix-selection popup activity, using
 * the mode fixed at construction.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components;

import android.view.View;

public final class MatrixSelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final MatrixSelectionPopupActivity activity;

    public MatrixSelectionClickListener(MatrixSelectionPopupActivity activity1, int i) {
        mode = i;
        activity = activity1;
    }

    @Override
    public final void onClick(View view) {
        // 0 is a background click and 1 is the close button; any other value, such as 2, confirms
        // the selection.
        switch (mode) {
            case 0:
                MatrixSelectionPopupActivity.onBackgroundClicked(activity, view);
                return ;
            case 1:
                MatrixSelectionPopupActivity.onCloseButtonClicked(activity, view);
                return ;
            default:
                MatrixSelectionPopupActivity.confirmSelection(activity, view);
        }
    }
}
