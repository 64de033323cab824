/*
 * Forwards each frame of a value animation to a static handler on the boolean-operator popup
 * activity. The mode fixed at construction picks the handler: 0 runs the close-animation update,
 * and any other value runs the open-animation update.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components;

import android.animation.ValueAnimator;

public final class BooleanOperatorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final BooleanOperatorSelectionPopupActivity activity;

    public BooleanOperatorAnimationListener(BooleanOperatorSelectionPopupActivity activity1, int i) {
        mode = i;
        activity = activity1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0:
                BooleanOperatorSelectionPopupActivity.updateCloseAnimation(activity, valueAnimator);
                return;
            default:
                BooleanOperatorSelectionPopupActivity.updateOpenAnimation(activity, valueAnimator);
        }
    }
}
