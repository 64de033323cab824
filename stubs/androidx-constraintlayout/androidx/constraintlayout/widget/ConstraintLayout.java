// Stand-in for androidx.constraintlayout's ConstraintLayout (AndroidX is not served on Maven Central
// here). A ViewGroup that places each child by its side constraints: a side tied to the parent, to
// another child or to a Guideline; a child tied on both sides is placed by its bias (centred by
// default), and a 0dp (match-constraint) size stretches between the two anchors. A side with no
// constraint leaves the child at the parent's start or top, as the library does. Chains, ratios,
// barriers and baselines are not handled. The app:layout_constraint* attributes are read by name
// from the app's attrs (res/values/attrs.xml declares them).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class ConstraintLayout extends ViewGroup {
    private final SparseArray<View> mById = new SparseArray<>();

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(widthMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(heightMeasureSpec);
        solve(width, height);
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            // Wrapping: the children's far edges give the size; then solve again in that size so
            // that children tied to the far sides sit against them.
            int right = getPaddingLeft();
            int bottom = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || child instanceof Guideline) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                right = Math.max(right, lp.mLeft + child.getMeasuredWidth() + lp.rightMargin);
                bottom = Math.max(bottom, lp.mTop + child.getMeasuredHeight() + lp.bottomMargin);
            }
            int newWidth = widthMode == MeasureSpec.EXACTLY ? width
                    : resolveSize(Math.max(right + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
            int newHeight = heightMode == MeasureSpec.EXACTLY ? height
                    : resolveSize(Math.max(bottom + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
            if (newWidth != width || newHeight != height) {
                width = newWidth;
                height = newHeight;
                solve(width, height);
            }
        }
        setMeasuredDimension(width, height);
    }

    /** Measures every child and works out its left and top within a parent of the given size. */
    private void solve(int width, int height) {
        mById.clear();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.mResolvedX = false;
            lp.mResolvedY = false;
            lp.mMeasured = false;
            lp.mSpanX = -1;
            lp.mSpanY = -1;
            if (child.getId() != View.NO_ID) {
                mById.put(child.getId(), child);
            }
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // Children tied to other children are placed once those are: repeat until nothing moves.
        boolean progress = true;
        while (progress) {
            progress = false;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (!lp.mResolvedX && resolveHorizontal(child, lp, width, height, rtl)) {
                    progress = true;
                }
                if (!lp.mResolvedY && resolveVertical(child, lp, width, height)) {
                    progress = true;
                }
            }
        }
        // Whatever is left waits on a missing or circular target: it stays at the start and top.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.mResolvedX || !lp.mResolvedY) {
                if (!lp.mMeasured) {
                    measureConstrained(child, lp, width, height);
                }
                if (!lp.mResolvedX) {
                    lp.mLeft = getPaddingLeft() + lp.leftMargin;
                    lp.mResolvedX = true;
                }
                if (!lp.mResolvedY) {
                    lp.mTop = getPaddingTop() + lp.topMargin;
                    lp.mResolvedY = true;
                }
            }
        }
    }

    /** An anchor's x: -1 unset, else the pixel. Returns Integer.MIN_VALUE while the target is unplaced. */
    private int anchorX(int toLeftOf, int toRightOf, int width) {
        int target = toLeftOf != LayoutParams.UNSET ? toLeftOf : toRightOf;
        if (target == LayoutParams.UNSET) {
            return -1;
        }
        boolean leftSide = toLeftOf != LayoutParams.UNSET;
        if (target == LayoutParams.PARENT_ID) {
            return leftSide ? getPaddingLeft() : width - getPaddingRight();
        }
        View view = mById.get(target);
        if (view == null) {
            return -1;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (view.getVisibility() == GONE && !(view instanceof Guideline)) {
            // A gone child collapses to a point at its own anchor.
            if (!lp.mResolvedX) {
                return Integer.MIN_VALUE;
            }
            return lp.mLeft;
        }
        if (!lp.mResolvedX) {
            return Integer.MIN_VALUE;
        }
        return leftSide ? lp.mLeft : lp.mLeft + view.getMeasuredWidth();
    }

    private int anchorY(int toTopOf, int toBottomOf, int height) {
        int target = toTopOf != LayoutParams.UNSET ? toTopOf : toBottomOf;
        if (target == LayoutParams.UNSET) {
            return -1;
        }
        boolean topSide = toTopOf != LayoutParams.UNSET;
        if (target == LayoutParams.PARENT_ID) {
            return topSide ? getPaddingTop() : height - getPaddingBottom();
        }
        View view = mById.get(target);
        if (view == null) {
            return -1;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (!lp.mResolvedY) {
            return Integer.MIN_VALUE;
        }
        if (view.getVisibility() == GONE && !(view instanceof Guideline)) {
            return lp.mTop;
        }
        return topSide ? lp.mTop : lp.mTop + view.getMeasuredHeight();
    }

    private boolean resolveHorizontal(View child, LayoutParams lp, int width, int height, boolean rtl) {
        if (child instanceof Guideline) {
            if (lp.orientation == LayoutParams.VERTICAL) {
                int content = width - getPaddingLeft() - getPaddingRight();
                if (lp.guideBegin != LayoutParams.UNSET) {
                    lp.mLeft = getPaddingLeft() + lp.guideBegin;
                } else if (lp.guideEnd != LayoutParams.UNSET) {
                    lp.mLeft = width - getPaddingRight() - lp.guideEnd;
                } else {
                    lp.mLeft = getPaddingLeft() + Math.round(content * Math.max(0f, lp.guidePercent));
                }
            } else {
                lp.mLeft = getPaddingLeft();
            }
            lp.mResolvedX = true;
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            return true;
        }
        int leftToLeft = lp.leftToLeft;
        int leftToRight = lp.leftToRight;
        int rightToRight = lp.rightToRight;
        int rightToLeft = lp.rightToLeft;
        // start/end win over left/right, and swap sides in a right-to-left layout.
        if (lp.startToStart != LayoutParams.UNSET || lp.startToEnd != LayoutParams.UNSET) {
            if (rtl) {
                rightToRight = lp.startToStart;
                rightToLeft = lp.startToEnd;
            } else {
                leftToLeft = lp.startToStart;
                leftToRight = lp.startToEnd;
            }
        }
        if (lp.endToEnd != LayoutParams.UNSET || lp.endToStart != LayoutParams.UNSET) {
            if (rtl) {
                leftToLeft = lp.endToEnd;
                leftToRight = lp.endToStart;
            } else {
                rightToRight = lp.endToEnd;
                rightToLeft = lp.endToStart;
            }
        }
        int left = anchorX(leftToLeft, leftToRight, width);
        int right = anchorX(rightToLeft, rightToRight, width);
        if (left == Integer.MIN_VALUE || right == Integer.MIN_VALUE) {
            return false;
        }
        int span = left >= 0 && right >= 0 ? right - left - lp.leftMargin - lp.rightMargin : -1;
        if (lp.width == 0 && span >= 0 && span != lp.mSpanX) {
            lp.mSpanX = span;
            lp.mMeasured = false;
        }
        if (!lp.mMeasured) {
            measureConstrained(child, lp, width, height);
        }
        int w = child.getMeasuredWidth();
        if (left >= 0 && right >= 0) {
            lp.mLeft = left + lp.leftMargin + Math.round((span - w) * lp.horizontalBias);
        } else if (left >= 0) {
            lp.mLeft = left + lp.leftMargin;
        } else if (right >= 0) {
            lp.mLeft = right - lp.rightMargin - w;
        } else {
            lp.mLeft = getPaddingLeft() + lp.leftMargin;
        }
        lp.mResolvedX = true;
        return true;
    }

    private boolean resolveVertical(View child, LayoutParams lp, int width, int height) {
        if (child instanceof Guideline) {
            if (lp.orientation == LayoutParams.HORIZONTAL) {
                int content = height - getPaddingTop() - getPaddingBottom();
                if (lp.guideBegin != LayoutParams.UNSET) {
                    lp.mTop = getPaddingTop() + lp.guideBegin;
                } else if (lp.guideEnd != LayoutParams.UNSET) {
                    lp.mTop = height - getPaddingBottom() - lp.guideEnd;
                } else {
                    lp.mTop = getPaddingTop() + Math.round(content * Math.max(0f, lp.guidePercent));
                }
            } else {
                lp.mTop = getPaddingTop();
            }
            lp.mResolvedY = true;
            return true;
        }
        int top = anchorY(lp.topToTop, lp.topToBottom, height);
        int bottom = anchorY(lp.bottomToTop, lp.bottomToBottom, height);
        if (top == Integer.MIN_VALUE || bottom == Integer.MIN_VALUE) {
            return false;
        }
        int span = top >= 0 && bottom >= 0 ? bottom - top - lp.topMargin - lp.bottomMargin : -1;
        if (lp.height == 0 && span >= 0 && span != lp.mSpanY) {
            lp.mSpanY = span;
            lp.mMeasured = false;
        }
        if (!lp.mMeasured) {
            measureConstrained(child, lp, width, height);
        }
        int h = child.getMeasuredHeight();
        if (top >= 0 && bottom >= 0) {
            lp.mTop = top + lp.topMargin + Math.round((span - h) * lp.verticalBias);
        } else if (top >= 0) {
            lp.mTop = top + lp.topMargin;
        } else if (bottom >= 0) {
            lp.mTop = bottom - lp.bottomMargin - h;
        } else {
            lp.mTop = getPaddingTop() + lp.topMargin;
        }
        lp.mResolvedY = true;
        return true;
    }

    /** Measures a child; a 0dp side takes the room between its anchors once that is known. */
    private void measureConstrained(View child, LayoutParams lp, int width, int height) {
        int availW = Math.max(0, width - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
        int availH = Math.max(0, height - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
        child.measure(spec(lp.width, lp.mSpanX, availW), spec(lp.height, lp.mSpanY, availH));
        lp.mMeasured = true;
    }

    private static int spec(int size, int span, int available) {
        if (size > 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == 0 && span >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, span), MeasureSpec.EXACTLY);
        }
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE && !(child instanceof Guideline)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.mLeft, lp.mTop, lp.mLeft + child.getMeasuredWidth(), lp.mTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        public int guideBegin = UNSET;
        public int guideEnd = UNSET;
        public float guidePercent = UNSET;
        public int orientation = UNSET;

        int mLeft;
        int mTop;
        boolean mResolvedX;
        boolean mResolvedY;
        boolean mMeasured;
        int mSpanX = -1;
        int mSpanY = -1;

        /**
         * The library also reads attributes that are not in this list, such as layout_goneMargin*,
         * layout_constrainedWidth and layout_constrainedHeight, the width and height percent, min
         * and max sizes, and circular positioning. Those attributes have no effect in this stub.
         */
        private static final String[] ATTR_NAMES = {
                "layout_constraintLeft_toLeftOf", "layout_constraintLeft_toRightOf",
                "layout_constraintRight_toLeftOf", "layout_constraintRight_toRightOf",
                "layout_constraintTop_toTopOf", "layout_constraintTop_toBottomOf",
                "layout_constraintBottom_toTopOf", "layout_constraintBottom_toBottomOf",
                "layout_constraintStart_toEndOf", "layout_constraintStart_toStartOf",
                "layout_constraintEnd_toStartOf", "layout_constraintEnd_toEndOf",
                "layout_constraintHorizontal_bias", "layout_constraintVertical_bias",
                "layout_constraintGuide_begin", "layout_constraintGuide_end",
                "layout_constraintGuide_percent",
        };

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) source;
                leftToLeft = lp.leftToLeft;
                leftToRight = lp.leftToRight;
                rightToLeft = lp.rightToLeft;
                rightToRight = lp.rightToRight;
                topToTop = lp.topToTop;
                topToBottom = lp.topToBottom;
                bottomToTop = lp.bottomToTop;
                bottomToBottom = lp.bottomToBottom;
                startToEnd = lp.startToEnd;
                startToStart = lp.startToStart;
                endToStart = lp.endToStart;
                endToEnd = lp.endToEnd;
                horizontalBias = lp.horizontalBias;
                verticalBias = lp.verticalBias;
                guideBegin = lp.guideBegin;
                guideEnd = lp.guideEnd;
                guidePercent = lp.guidePercent;
                orientation = lp.orientation;
            }
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) {
                return;
            }
            TypedArray orientationArray = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
            orientation = orientationArray.getInt(0, UNSET);
            orientationArray.recycle();
            // The attributes live in the app's own resources: find their ids by name.
            int[][] byId = new int[ATTR_NAMES.length][];
            int found = 0;
            for (int i = 0; i < ATTR_NAMES.length; i++) {
                int id = c.getResources().getIdentifier(ATTR_NAMES[i], "attr", c.getPackageName());
                if (id != 0) {
                    byId[found++] = new int[]{id, i};
                }
            }
            if (found == 0) {
                return;
            }
            int[][] sorted = Arrays.copyOf(byId, found);
            Arrays.sort(sorted, (a, b) -> Integer.compare(a[0], b[0]));
            int[] ids = new int[found];
            for (int i = 0; i < found; i++) {
                ids[i] = sorted[i][0];
            }
            TypedArray a = c.obtainStyledAttributes(attrs, ids);
            for (int i = 0; i < found; i++) {
                if (!a.hasValue(i)) {
                    continue;
                }
                int which = sorted[i][1];
                switch (which) {
                    case 0: leftToLeft = reference(a, i); break;
                    case 1: leftToRight = reference(a, i); break;
                    case 2: rightToLeft = reference(a, i); break;
                    case 3: rightToRight = reference(a, i); break;
                    case 4: topToTop = reference(a, i); break;
                    case 5: topToBottom = reference(a, i); break;
                    case 6: bottomToTop = reference(a, i); break;
                    case 7: bottomToBottom = reference(a, i); break;
                    case 8: startToEnd = reference(a, i); break;
                    case 9: startToStart = reference(a, i); break;
                    case 10: endToStart = reference(a, i); break;
                    case 11: endToEnd = reference(a, i); break;
                    case 12: horizontalBias = a.getFloat(i, horizontalBias); break;
                    case 13: verticalBias = a.getFloat(i, verticalBias); break;
                    case 14: guideBegin = a.getDimensionPixelOffset(i, guideBegin); break;
                    case 15: guideEnd = a.getDimensionPixelOffset(i, guideEnd); break;
                    case 16: guidePercent = a.getFloat(i, guidePercent); break;
                    default: break;
                }
            }
            a.recycle();
        }

        /** "parent" is the enum value 0; anything else is a view id. */
        private static int reference(TypedArray a, int index) {
            int id = a.getResourceId(index, UNSET);
            return id != UNSET ? id : a.getInt(index, UNSET);
        }
    }
}
