// Stand-in for androidx.recyclerview:recyclerview's LinearLayoutManager (AndroidX is not served on
// Maven Central here): lays the adapter's rows one after another in a column or a row, creating
// only the rows that fit, and on scroll adds rows that come into view and recycles the ones that
// leave it.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mOrientation;
    private boolean mReverseLayout;
    /** Adapter position of the first row shown, and its start edge relative to the list's start. */
    private int mAnchorPosition;
    private int mAnchorOffset;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    // Positions along the layout direction are kept "virtual": 0 is the edge the first item sits
    // at (the far edge when the layout is reversed), growing towards later items.

    private int space() {
        return mOrientation == VERTICAL
                ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int sizeOf(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL
                ? getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int startOf(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int realStart = mOrientation == VERTICAL
                ? getDecoratedTop(child) - lp.topMargin - getPaddingTop()
                : getDecoratedLeft(child) - lp.leftMargin - getPaddingLeft();
        return mReverseLayout ? space() - realStart - sizeOf(child) : realStart;
    }

    private int endOf(View child) {
        return startOf(child) + sizeOf(child);
    }

    /** Adds the row for a position after the last row, with its start edge at virtual start. */
    private View placeAfter(RecyclerView.Recycler recycler, int position, int start) {
        View child = recycler.getViewForPosition(position);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        return placeAt(child, start);
    }

    /** Adds the row for a position before the first row, with its end edge at virtual end. */
    private View placeBefore(RecyclerView.Recycler recycler, int position, int end) {
        View child = recycler.getViewForPosition(position);
        addView(child, 0);
        measureChildWithMargins(child, 0, 0);
        return placeAt(child, end - sizeOf(child));
    }

    private View placeAt(View child, int start) {
        int size = sizeOf(child);
        int realStart = mReverseLayout ? space() - start - size : start;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (mOrientation == VERTICAL) {
            int top = getPaddingTop() + realStart;
            int left = getPaddingLeft();
            layoutDecoratedWithMargins(child, left, top,
                    left + getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin, top + size);
        } else {
            int left = getPaddingLeft() + realStart;
            int top = getPaddingTop();
            layoutDecoratedWithMargins(child, left, top,
                    left + size, top + getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
        }
        return child;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            mAnchorPosition = 0;
            mAnchorOffset = 0;
            return;
        }
        if (mAnchorPosition >= itemCount) {
            mAnchorPosition = itemCount - 1;
            mAnchorOffset = 0;
        }
        int space = space();
        int position = mAnchorPosition;
        int cursor = mAnchorOffset;
        while (position < itemCount && (cursor < space || position == mAnchorPosition)) {
            cursor += sizeOf(placeAfter(recycler, position, cursor));
            position++;
        }
        // Fewer rows or a longer list area can leave a gap after the last row: bring in earlier
        // rows and move everything towards the end, as far as the first row allows.
        int gap = space - cursor;
        if (gap > 0 && (mAnchorPosition > 0 || mAnchorOffset < 0)) {
            int firstPos = mAnchorPosition;
            int start = mAnchorOffset;
            while (firstPos > 0 && start > -gap) {
                firstPos--;
                start = startOf(placeBefore(recycler, firstPos, start));
            }
            shift(Math.max(0, Math.min(gap, -start)));
        }
        recycleOutOfView(recycler);
        updateAnchor();
    }

    /** Moves every row by delta along the layout direction (virtual units). */
    private void shift(int delta) {
        if (delta == 0) {
            return;
        }
        int real = mReverseLayout ? -delta : delta;
        if (mOrientation == VERTICAL) {
            offsetChildrenVertical(real);
        } else {
            offsetChildrenHorizontal(real);
        }
    }

    private void recycleOutOfView(RecyclerView.Recycler recycler) {
        int space = space();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getChildCount() > 1 && (endOf(child) <= 0 || startOf(child) >= space)) {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    private void updateAnchor() {
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        mAnchorPosition = getPosition(first);
        mAnchorOffset = startOf(first);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(mReverseLayout ? -dx : dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(mReverseLayout ? -dy : dy, recycler, state) : 0;
    }

    /**
     * Scrolls by delta towards later rows (negative: earlier rows); returns the distance moved.
     * A long scroll goes in steps of a quarter of the list, so rows that leave are recycled before
     * the rows of the next step are bound.
     */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int step = Math.max(1, space() / 4);
        int moved = 0;
        while (moved != delta) {
            int want = delta > 0 ? Math.min(step, delta - moved) : Math.max(-step, delta - moved);
            int done = scrollStep(want, recycler, state);
            moved += done;
            if (done != want) {
                break;
            }
        }
        return mReverseLayout ? -moved : moved;
    }

    private int scrollStep(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int itemCount = state.getItemCount();
        int space = space();
        if (delta > 0) {
            View last = getChildAt(getChildCount() - 1);
            int lastPos = getPosition(last);
            int end = endOf(last);
            while (end - delta < space && lastPos < itemCount - 1) {
                lastPos++;
                end += sizeOf(placeAfter(recycler, lastPos, end));
            }
            if (lastPos == itemCount - 1) {
                delta = Math.min(delta, Math.max(0, end - space));
            }
        } else {
            View first = getChildAt(0);
            int firstPos = getPosition(first);
            int start = startOf(first);
            while (start - delta > 0 && firstPos > 0) {
                firstPos--;
                start = startOf(placeBefore(recycler, firstPos, start));
            }
            if (firstPos == 0) {
                delta = Math.max(delta, Math.min(0, start));
            }
        }
        shift(-delta);
        recycleOutOfView(recycler);
        updateAnchor();
        return delta;
    }

    /** The saved scroll anchor of a LinearLayoutManager. */
    public static class SavedState {
        public int mAnchorPosition;
        public int mAnchorOffset;
        public boolean mAnchorLayoutFromEnd;

        public SavedState() {
        }
    }
}
