// Stand-in for Material's BottomSheetDragHandleView: the handle at the top of a bottom sheet that
// expands or collapses it when clicked. Outside a bottom sheet it has nothing to act on.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomSheetDragHandleView extends ImageView {
    public BottomSheetDragHandleView(Context context) {
        this(context, null);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Expands or collapses the enclosing bottom sheet; false when there is none to act on. */
    public boolean expandOrCollapseBottomSheetIfPossible() {
        return false;
    }
}
