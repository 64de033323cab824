/*
 * Pager that ignores swipes and changes pages only when told to. enableFlicking is false and is
 * not changed here, so touches are neither intercepted nor consumed. Both setCurrentItem overloads
 * force smoothScroll off, so the pager jumps straight to the page.
 */
package com.dralaro.symbolablibrary.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class ToggleViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {
    private var enableFlicking = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (enableFlicking) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (enableFlicking) {
            super.onTouchEvent(ev)
        } else false
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    /**
     * The requested smoothScroll is ignored.
     */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, false)
    }
}
