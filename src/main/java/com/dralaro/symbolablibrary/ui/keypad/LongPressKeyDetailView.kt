/*
 * Lays out a horizontal row of LaTeX buttons, one for each Key, on a dark gray background with
 * padding. Clicking a button reports its Key to the listener passed to setKeys.
 */
package com.dralaro.symbolablibrary.ui.keypad

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.latex.LaTeXButton

class LongPressKeyDetailView @JvmOverloads constructor(
        context: Context,
        private val attrs: AttributeSet? = null,
        private val defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The overlay margin is used as padding on all four sides, truncated to whole pixels.
        val marg = resources.getDimension(R.dimen.overlay_key_margin).toInt()
        setPadding(marg,marg,marg,marg)

        setBackgroundColor(context.getColor(R.color.dark_gray))
    }

    fun setKeys(keys: List<Key>, listener: LongKeyPressDetailViewListener) {
        // Each dimension is read in pixels and truncated to an Int.
        val keyHeight = resources.getDimension(R.dimen.sy_keypad_button_height).toInt()
        val keyMargin = resources.getDimension(R.dimen.key_margin_end).toInt()
        val keyPadding = resources.getDimension(R.dimen.key_padding).toInt()

        // Each call appends buttons, so calling setKeys twice puts the second set after the first.
        // An empty list adds nothing.
        for (k in keys) {

            // Buttons are built with the same attributes and default style that this view
            // received.
            LaTeXButton(context, attrs, defStyleAttr).apply {
                this.overrideDarkMode = true
                // The key's display text is both the rendered formula and the accessibility
                // description.
                formula = k.display
                setPadding(keyPadding, keyPadding, keyPadding, keyPadding)
                setBackgroundResource(R.drawable.main_btn)
                contentDescription = k.display
            }.also {
                it.setOnClickListener { listener.keyPressed(k) }
            }.also {
                // Every button has the fixed key height, its width wraps the formula, and
                // marginEnd spaces it from the next button.
                val layoutParams = LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        keyHeight
                )
                layoutParams.marginEnd = keyMargin
                addView(it, layoutParams)
            }
        }
    }

}
