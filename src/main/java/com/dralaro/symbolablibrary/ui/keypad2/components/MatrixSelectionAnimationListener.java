/*
 * Forwards each animation frame to the matrix-selection popup activity, passing along the activity
 * and the frame's animator. A mode of 0 drives the close-animation update, and any other mode
 * drives the open-animation update.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components;

import android.animation.ValueAnimator;

public final class MatrixSelectionAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final MatrixSelectionPopupActivity activity;

    public MatrixSelectionAnimationListener(MatrixSelectionPopupActivity activity1, int i) {
        mode = i;
        activity = activity1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0:
                MatrixSelectionPopupActivity.updateCloseAnimation(activity, valueAnimator);
                return;
            default:
                MatrixSelectionPopupActivity.updateOpenAnimation(activity, valueAnimator);
        }
    }
}
