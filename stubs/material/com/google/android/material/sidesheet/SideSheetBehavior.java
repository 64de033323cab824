// Stand-in for Material's SideSheetBehavior: the sheet view it drives and its settling into a
// state, which here places the sheet at once instead of animating it.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;

    public WeakReference<V> viewRef;
    private int state = STATE_HIDDEN;

    /** Moves the sheet to the place of state: shown at its edge, or off the screen when hidden. */
    public void startSettling(View child, int state, boolean isReleasingView) {
        this.state = state;
        child.setTranslationX(state == STATE_HIDDEN ? child.getWidth() : 0f);
        child.setVisibility(state == STATE_HIDDEN ? View.INVISIBLE : View.VISIBLE);
    }
}
