// Stand-in for androidx.drawerlayout's DrawerLayout (AndroidX is not served on Maven Central here):
// the children without a horizontal android:layout_gravity fill the layout as its content; a child
// with layout_gravity start/left or end/right is a drawer, laid out closed just past that edge.
// Where a drawer shows over the content, the content is dimmed with the scrim colour in proportion
// to how much of the drawer shows.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends ViewGroup {
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private int mScrimColor = DEFAULT_SCRIM_COLOR;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    private int drawerGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int g = drawerGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken whatever the spec's mode, where DrawerLayout throws
        // IllegalArgumentException unless both specs are EXACTLY outside edit mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int contentWidth = width - lp.leftMargin - lp.rightMargin;
            int contentHeight = height - lp.topMargin - lp.bottomMargin;
            if (isDrawer(child)) {
                // A drawer may be as wide as the whole layout, while DrawerLayout holds back a
                // minimum margin (64dp) from the far edge.
                child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (isDrawer(child)) {
                int left = drawerGravity(child) == Gravity.LEFT ? -w : width;
                // The top margin always sets a drawer's top, while DrawerLayout places a drawer by
                // its vertical gravity: top, centre or bottom.
                child.layout(left, lp.topMargin, left + w, lp.topMargin + h);
            } else {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + w, lp.topMargin + h);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (isDrawer(child) || Color.alpha(mScrimColor) == 0) {
            return result;
        }
        float shown = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            View drawer = getChildAt(i);
            if (drawer.getVisibility() != VISIBLE || !isDrawer(drawer) || drawer.getWidth() == 0) {
                continue;
            }
            int visible = Math.min(drawer.getRight(), getWidth()) - Math.max(drawer.getLeft(), 0);
            shown = Math.max(shown, Math.max(0, visible) / (float) drawer.getWidth());
        }
        if (shown > 0f) {
            int alpha = (int) (Color.alpha(mScrimColor) * shown);
            canvas.drawColor((alpha << 24) | (mScrimColor & 0xffffff));
        }
        return result;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only FrameLayout.LayoutParams pass, where DrawerLayout checks for its own
        // DrawerLayout.LayoutParams.
        return p instanceof FrameLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new FrameLayout.LayoutParams((MarginLayoutParams) p)
                : new FrameLayout.LayoutParams(p);
    }
}
