/*
 * Routes clicks to a static handler on the boolean-operator popup activity, chosen by the mode set
 * at construction: 0 handles a background click, and any other value handles the close button.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components;

import android.view.View;

public final class BooleanOperatorClickListener implements View.OnClickListener {
    public final int mode;
    public final BooleanOperatorSelectionPopupActivity activity;

    public BooleanOperatorClickListener(BooleanOperatorSelectionPopupActivity activity1, int i) {
        mode = i;
        activity = activity1;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                BooleanOperatorSelectionPopupActivity.onBackgroundClicked(activity, view);
                return ;
            default:
                BooleanOperatorSelectionPopupActivity.onCloseButtonClicked(activity, view);
        }
    }
}
