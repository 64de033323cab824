// Stand-in for Material Components' TabLayout (com.google.android.material is not served on Maven
// Central here). A horizontally scrolling row of tabs, each with an icon and a text or a custom
// view, and an indicator bar under the selected one. Tapping a tab selects it and tells the
// listeners (unselected, then selected; reselected for a tap on the selected tab). setupWithViewPager
// makes one tab per page of the pager's adapter, titled by getPageTitle, rebuilds them when the
// adapter's data changes, turns the pager when a tab is selected and selects the tab of the page
// the pager turns to. In a custom view, the views with ids android:id/text1 and android:id/icon
// show the tab's text and icon, as in the library.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int INVALID_POSITION = -1;

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private final SlidingTabIndicator mTabStrip;
    private Tab mSelectedTab;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private TabLayoutOnPageChangeListener mPageChangeListener;
    private OnTabSelectedListener mCurrentVpSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new SlidingTabIndicator(context);
        // super.addView is used because this class has no addView of its own that makes tabs. XML
        // TabItem children therefore do not become tabs as in the library, and
        // HorizontalScrollView rejects any second direct child.
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTabIndicatorColor(int color) {
        mTabStrip.mIndicatorPaint.setColor(color);
        mTabStrip.invalidate();
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.position = mTabs.size();
        mTabs.add(tab);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        mTabStrip.addView(tab.view, lp);
        if (setSelected) {
            tab.select();
        }
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.parent = null;
            tab.view = null;
            tab.position = INVALID_POSITION;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return (index < 0 || index >= getTabCount()) ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : INVALID_POSITION;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                    mSelectedListeners.get(i).onTabReselected(current);
                }
            }
            return;
        }
        int newPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == newPosition);
        }
        if (newPosition != INVALID_POSITION) {
            // The indicator and scroll position jump straight to the new tab. The library animates
            // them there once the tabs have been laid out.
            setScrollPosition(newPosition, 0f);
        }
        if (current != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabUnselected(current);
            }
        }
        mSelectedTab = tab;
        if (tab != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    /** Moves the indicator to a point between a tab and the next, and scrolls that into view. */
    void setScrollPosition(int position, float positionOffset) {
        mTabStrip.setIndicatorPosition(position, positionOffset);
        View tabView = mTabStrip.getChildAt(position);
        if (tabView != null && tabView.getWidth() > 0) {
            View next = mTabStrip.getChildAt(position + 1);
            int nextWidth = next != null ? next.getWidth() : 0;
            // This handles left-to-right layouts only. In a right-to-left layout the library
            // subtracts the offset instead.
            int x = tabView.getLeft() + (int) ((tabView.getWidth() + nextWidth) * 0.5f * positionOffset)
                    + tabView.getWidth() / 2 - getWidth() / 2;
            scrollTo(Math.max(0, x), 0);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mCurrentVpSelectedListener != null) {
            removeOnTabSelectedListener(mCurrentVpSelectedListener);
            mCurrentVpSelectedListener = null;
        }
        // The pager set up earlier is not detached here. It keeps mPageChangeListener, so its page
        // turns still change this selection, whereas the library removes its listeners from the
        // previous pager.
        if (viewPager != null) {
            if (viewPager != mViewPager) {
                if (mPageChangeListener == null) {
                    mPageChangeListener = new TabLayoutOnPageChangeListener(this);
                }
                viewPager.addOnPageChangeListener(mPageChangeListener);
            }
            mViewPager = viewPager;
            mCurrentVpSelectedListener = new ViewPagerOnTabSelectedListener(viewPager);
            addOnTabSelectedListener(mCurrentVpSelectedListener);
            // Only this adapter is watched. No adapter change listener is added to the pager, so
            // giving it a new adapter later leaves the tabs as they were, unlike the library,
            // where that rebuilds them.
            setPagerAdapter(viewPager.getAdapter());
        } else {
            mViewPager = null;
            setPagerAdapter(null);
        }
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mPagerAdapterObserver == null) {
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            if (current != getSelectedTabPosition() && current < getTabCount()) {
                selectTab(getTabAt(current));
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its icon, text or custom view, and its place in the row. */
    public static class Tab {
        public TabView view;
        TabLayout parent;
        private Drawable icon;
        private CharSequence text;
        private View customView;
        private int position = INVALID_POSITION;

        public Tab() {
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setIcon(int resId) {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            icon = parent.getContext().getDrawable(resId);
            updateView();
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(int resId) {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return setText(parent.getResources().getText(resId));
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void updateView() {
            if (view != null) {
                view.update();
            }
        }
    }

    /** The view of one tab: icon over text, or the tab's custom view. Tapping it selects the tab. */
    public final class TabView extends LinearLayout {
        private final Tab mTab;
        private final ImageView mIconView;
        private final TextView mTextView;
        private View mCustomView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setClickable(true);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
            mIconView = new ImageView(context);
            addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setMaxLines(2);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(v -> mTab.select());
            update();
        }

        void update() {
            View custom = mTab.getCustomView();
            if (custom != mCustomView) {
                if (mCustomView != null) {
                    removeView(mCustomView);
                }
                if (custom != null) {
                    ViewParent oldParent = custom.getParent();
                    if (oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(custom);
                    }
                    addView(custom);
                }
                mCustomView = custom;
            }
            TextView textView = mTextView;
            ImageView iconView = mIconView;
            if (custom != null) {
                mTextView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                textView = custom.findViewById(android.R.id.text1);
                iconView = custom.findViewById(android.R.id.icon);
            }
            if (textView != null) {
                textView.setText(mTab.getText());
                textView.setVisibility(TextUtils.isEmpty(mTab.getText()) ? GONE : VISIBLE);
            }
            if (iconView != null) {
                iconView.setImageDrawable(mTab.getIcon());
                iconView.setVisibility(mTab.getIcon() == null ? GONE : VISIBLE);
            }
            setSelected(mTab.isSelected());
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (mCustomView != null) {
                mCustomView.setSelected(selected);
            }
        }
    }

    /** The row that holds the tab views and draws the indicator under the selected tab. */
    private final class SlidingTabIndicator extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mPosition = INVALID_POSITION;
        private float mOffset;

        SlidingTabIndicator(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            mIndicatorPaint.setColor(a.getColor(0, 0xff000000));
            a.recycle();
        }

        void setIndicatorPosition(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            View tab = getChildAt(mPosition);
            if (tab == null || tab.getWidth() == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (next != null && mOffset > 0f) {
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }

    /** Keeps a TabLayout's selection and indicator in step with a ViewPager's pages. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> mTabLayoutRef;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                tabLayout.setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Turns a ViewPager to the page of the tab that gets selected. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
