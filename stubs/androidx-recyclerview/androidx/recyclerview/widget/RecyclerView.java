// Stand-in for androidx.recyclerview:recyclerview's RecyclerView (AndroidX is not served on Maven
// Central here). A ViewGroup that shows its adapter's rows through its layout manager: rows are
// created and bound on demand, rows scrolled out of view go to a pool and are rebound for other
// positions, notifyDataSetChanged rebinds every row on the next layout, item decorations add
// offsets and draw, and a drag scrolls the list.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays out and recycles rows much as the library's RecyclerView does, but with less. A recycled
 * row goes straight to the per-type pool and is rebound when reused. The library first keeps a few
 * recently removed rows (two by default) in a cache matched by position, and reuses those without
 * rebinding. Several calls that the library refuses during a layout or scroll run here with no
 * check.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private static final int MAX_POOLED_PER_TYPE = 5;

    Adapter mAdapter;
    LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final Rect mTempRect = new Rect();
    private final int mTouchSlop;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        if (mLayout != null) {
            mLayout.removeAndRecycleAllViews(mRecycler);
        }
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (mLayout != null) {
            mLayout.removeAndRecycleAllViews(mRecycler);
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " already serves another RecyclerView");
            }
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * Unlike the library, which throws IllegalStateException when a decoration is added during a
     * layout or scroll, this stub adds it at any time.
     */
    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        setWillNotDraw(false);
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).mInsetsDirty = true;
        }
        requestLayout();
    }

    public ViewHolder getChildViewHolder(View child) {
        // The library throws IllegalArgumentException for a view whose parent is another
        // ViewGroup. This stub reads the holder from the layout params whatever the parent, and
        // gives null only when those params are not this class's.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    /** Called by the adapter's notifyDataSetChanged: every shown row is rebound on the next layout. */
    void onDataSetChanged() {
        // The library's data observer throws IllegalStateException when notifyDataSetChanged comes
        // during a layout or scroll. This stub marks the rows and requests a layout without that
        // check.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null) {
                holder.mInvalid = true;
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null || mAdapter == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            return;
        }
        // Wrapping size: lay the rows out in the space offered and take their bounds.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(widthSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(heightSpec);
        mLayout.setMeasureSpecs(width, widthMode, height, heightMode);
        dispatchLayout();
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            right = Math.max(right, mLayout.getDecoratedRight(child) + lp.rightMargin);
            bottom = Math.max(bottom, mLayout.getDecoratedBottom(child) + lp.bottomMargin);
        }
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthSpec)
                : resolveSize(Math.max(right + getPaddingRight(), getSuggestedMinimumWidth()), widthSpec);
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec)
                : resolveSize(Math.max(bottom + getPaddingBottom(), getSuggestedMinimumHeight()), heightSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mLayout.setMeasureSpecs(r - l, MeasureSpec.EXACTLY, b - t, MeasureSpec.EXACTLY);
        dispatchLayout();
    }

    private void dispatchLayout() {
        if (mAdapter == null || mLayout == null) {
            return;
        }
        mState.mItemCount = mAdapter.getItemCount();
        mLayout.onLayoutChildren(mRecycler, mState);
        mRecycler.recycleScrap();
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        mState.mItemCount = mAdapter.getItemCount();
        if (x != 0 && mLayout.canScrollHorizontally()) {
            mLayout.scrollHorizontallyBy(x, mRecycler, mState);
        }
        if (y != 0 && mLayout.canScrollVertically()) {
            mLayout.scrollVerticallyBy(y, mRecycler, mState);
        }
        mRecycler.recycleScrap();
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Like the library, a RecyclerView has no absolute scroll position to set.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return trackDrag(e) && mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !(mLayout.canScrollHorizontally() || mLayout.canScrollVertically())) {
            return false;
        }
        trackDrag(e);
        return true;
    }

    private boolean trackDrag(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        boolean canH = mLayout.canScrollHorizontally();
        boolean canV = mLayout.canScrollVertically();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = mLastTouchX - e.getX();
                float dy = mLastTouchY - e.getY();
                if (!mDragging && ((canH && Math.abs(dx) > mTouchSlop) || (canV && Math.abs(dy) > mTouchSlop))) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // The first scroll of a drag here includes the whole distance moved so far,
                    // touch slop included. The library takes the slop off that first delta, so a
                    // list here moves by about the slop more when a drag starts.
                    scrollBy(canH ? (int) dx : 0, canV ? (int) dy : 0);
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            // Lifting the finger only ends the drag here. This stub tracks no velocity and never
            // flings, unlike the library, which flings the list when the finger leaves fast
            // enough.
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            // Secondary pointers are ignored here, and getX and getY without an index always read
            // the first pointer. The library tracks an active pointer id and follows another
            // finger when the active one lifts.
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.mInsetsDirty) {
            return lp.mDecorInsets;
        }
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        lp.mInsetsDirty = false;
        return insets;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The library builds default, inflated and converted layout params through the layout
        // manager, and throws IllegalStateException when none is set. This stub always builds its
        // own, so LayoutManager.generateDefaultLayoutParams is never called.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        boolean mInsetsDirty = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /** Hands out views for adapter positions: reuses scrapped rows, then pooled rows, then creates. */
    public final class Recycler {
        final ArrayList<ViewHolder> mAttachedScrap = new ArrayList<>();
        private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();

        public View getViewForPosition(int position) {
            if (position < 0 || position >= mState.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position
                        + ". Item count:" + mState.getItemCount());
            }
            int type = mAdapter.getItemViewType(position);
            for (int i = 0; i < mAttachedScrap.size(); i++) {
                ViewHolder holder = mAttachedScrap.get(i);
                if (holder.mPosition == position && holder.mItemViewType == type && !holder.mInvalid) {
                    mAttachedScrap.remove(i);
                    return holder.itemView;
                }
            }
            ViewHolder holder = null;
            ArrayList<ViewHolder> pooled = mPool.get(type);
            if (pooled != null && !pooled.isEmpty()) {
                holder = pooled.remove(pooled.size() - 1);
            }
            if (holder == null) {
                holder = mAdapter.createViewHolder(RecyclerView.this, type);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLp);
            } else if (!(lp instanceof LayoutParams)) {
                rvLp = (LayoutParams) generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLp);
            } else {
                rvLp = (LayoutParams) lp;
            }
            rvLp.mViewHolder = holder;
            rvLp.mInsetsDirty = true;
            holder.mOwnerRecyclerView = RecyclerView.this;
            mAdapter.bindViewHolder(holder, position);
            return holder.itemView;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolder(view);
            if (holder == null) {
                return;
            }
            if (holder.mScrapped) {
                mAttachedScrap.remove(holder);
                holder.mScrapped = false;
                removeDetachedView(view, false);
            } else if (view.getParent() == RecyclerView.this) {
                removeViewInLayout(view);
            }
            addToPool(holder);
        }

        void scrapView(View view) {
            ViewHolder holder = getChildViewHolder(view);
            holder.mScrapped = true;
            mAttachedScrap.add(holder);
        }

        private void addToPool(ViewHolder holder) {
            holder.mPosition = NO_POSITION;
            holder.mInvalid = false;
            holder.mOwnerRecyclerView = null;
            ArrayList<ViewHolder> pooled = mPool.get(holder.mItemViewType);
            if (pooled == null) {
                pooled = new ArrayList<>();
                mPool.put(holder.mItemViewType, pooled);
            }
            if (pooled.size() < MAX_POOLED_PER_TYPE) {
                pooled.add(holder);
            }
        }

        void recycleScrap() {
            while (!mAttachedScrap.isEmpty()) {
                recycleView(mAttachedScrap.get(mAttachedScrap.size() - 1).itemView);
            }
        }

        void clear() {
            recycleScrap();
            mPool.clear();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = 0;
        boolean mInvalid;
        boolean mScrapped;
        RecyclerView mOwnerRecyclerView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The row's position in the adapter, or NO_POSITION while it is unbound or its data changed. */
        public final int getAdapterPosition() {
            if (mOwnerRecyclerView == null || mInvalid) {
                return NO_POSITION;
            }
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("A new row view already has a parent; inflate it"
                        + " with attachToRoot false");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        @SuppressWarnings("unchecked")
        final void bindViewHolder(ViewHolder holder, int position) {
            holder.mPosition = position;
            holder.mInvalid = false;
            onBindViewHolder((VH) holder, position);
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mObservers)) {
                rv.onDataSetChanged();
            }
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Places the rows of a RecyclerView; works through the RecyclerView's child list and Recycler. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        private int mWidth;
        private int mHeight;
        private int mWidthMode;
        private int mHeightMode;

        public abstract LayoutParams generateDefaultLayoutParams();

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        void setMeasureSpecs(int width, int widthMode, int height, int heightMode) {
            mWidth = width;
            mWidthMode = widthMode;
            mHeight = height;
            mHeightMode = heightMode;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView != null ? mRecyclerView.mAdapter : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).mViewHolder.mPosition;
        }

        public void addView(View child) {
            addView(child, -1);
        }

        public void addView(View child, int index) {
            RecyclerView rv = mRecyclerView;
            ViewHolder holder = rv.getChildViewHolder(child);
            if (index < 0) {
                index = rv.getChildCount();
            }
            if (holder.mScrapped) {
                holder.mScrapped = false;
                rv.mRecycler.mAttachedScrap.remove(holder);
                rv.attachViewToParent(child, index, child.getLayoutParams());
            } else {
                rv.addViewInLayout(child, index, child.getLayoutParams(), true);
            }
        }

        /** Detaches every child; the ones whose data did not change are kept for reuse in this pass. */
        public void detachAndScrapAttachedViews(Recycler recycler) {
            RecyclerView rv = mRecyclerView;
            for (int i = rv.getChildCount() - 1; i >= 0; i--) {
                View child = rv.getChildAt(i);
                ViewHolder holder = rv.getChildViewHolder(child);
                if (holder.mInvalid) {
                    rv.removeViewInLayout(child);
                    recycler.addToPool(holder);
                } else {
                    rv.detachViewFromParent(i);
                    recycler.scrapView(child);
                }
            }
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            recycler.recycleView(child);
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycler.recycleView(getChildAt(i));
            }
        }

        /** Measures a child with its margins and the item decorations' offsets taken off the space. */
        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int widthSpec = getChildMeasureSpec(mWidth, mWidthMode,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                    lp.width, canScrollHorizontally());
            int heightSpec = getChildMeasureSpec(mHeight, mHeightMode,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                    lp.height, canScrollVertically());
            child.measure(widthSpec, heightSpec);
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding,
                int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            if (canScroll) {
                if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                        && (parentMode == MeasureSpec.EXACTLY || parentMode == MeasureSpec.AT_MOST)) {
                    return MeasureSpec.makeMeasureSpec(size, parentMode);
                }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (parentMode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                return MeasureSpec.makeMeasureSpec(size, parentMode);
            }
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        /** Lays a child out in the given decorated bounds, margins included. */
        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }
    }
}
