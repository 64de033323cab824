// Stand-in for androidx.recyclerview:recyclerview's DividerItemDecoration (AndroidX is not served on
// Maven Central here): draws the theme's android:listDivider after each row, below rows of a
// vertical list and to the right of rows of a horizontal one, and makes room for it.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private static final String TAG = "DividerItem";
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private final Rect mBounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG, "The theme has no android:listDivider; no dividers are drawn.");
        }
        a.recycle();
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        c.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Unlike recyclerview, which takes each row's bounds including its margins, these
            // decorated bounds leave margins out.
            mBounds.set(parent.getLayoutManager().getDecoratedLeft(child),
                    parent.getLayoutManager().getDecoratedTop(child),
                    parent.getLayoutManager().getDecoratedRight(child),
                    parent.getLayoutManager().getDecoratedBottom(child));
            // Unlike recyclerview, this stub never clips to the padding and never spans the full
            // width or height when clipToPadding is off; the divider always runs between the
            // paddings.
            if (mOrientation == VERTICAL) {
                final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                final int right = mBounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, Math.max(0, mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, Math.max(0, mDivider.getIntrinsicWidth()), 0);
        }
    }
}
