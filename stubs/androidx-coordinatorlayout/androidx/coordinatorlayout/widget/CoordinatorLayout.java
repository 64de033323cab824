// Stand-in for androidx.coordinatorlayout's CoordinatorLayout (AndroidX is not served on Maven
// Central here): a layout that stacks its children and places each by its android:layout_gravity,
// which is how CoordinatorLayout places children that have no behavior or anchor. Behaviors and
// anchors are not part of this stand-in (nothing in the app sets them).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
