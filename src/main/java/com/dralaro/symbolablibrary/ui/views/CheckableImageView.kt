/*
 * Adds a checked state to an image view. The flag is merged into the drawable state so state-list
 * drawables can show it, and toggling also fires a click.
 */
package com.dralaro.symbolablibrary.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

/**
 * A checkable [AppCompatImageView].
 */
class CheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle), Checkable {

    companion object {

        private val CHECKED_STATE_SET = intArrayOf(
                android.R.attr.state_checked)

    }

    private var mChecked: Boolean = false

    override fun isChecked(): Boolean = mChecked

    /**
     * One extra slot is requested so state_checked can be merged into the array.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    /**
     * Always reports the click as handled, whatever super returns.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    override fun setChecked(checked: Boolean) {

        // An unchanged value returns early, skipping a redundant drawable-state refresh.
        if (mChecked == checked) {
            return
        }

        mChecked = checked

        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !mChecked
        performClick()
    }

}
