/*
 * Turns a Ratio into a pair of width and height measure specs for a View being measured. Most
 * cases keep the incoming width spec and derive the height from its size. FixedSquare ignores the
 * incoming specs and sizes from a dimension resource, and Unbounded passes both specs through.
 */
package com.dralaro.symbolablibrary.ui.keypad2

import android.view.View
import com.dralaro.symbolablibrary.R

object KeypadViewExtensions {

    private const val LETTER_KEY_HEIGHT_RATIO = 1.4324324f
    /**
     * This is exactly half of the letter key ratio (2 × 0.7162162 = 1.4324324).
     */
    private const val DOUBLE_LETTER_KEY_HEIGHT_RATIO = 0.7162162f
    private const val TWO_THIRDS_KEY_HEIGHT_RATIO = 2.0 / 3.0

    fun View.measureSpecsForRatio(ratio: Ratio, widthMeasureSpec: Int, heightMeasureSpec: Int) : Pair<Int,Int> {
        return when (ratio) {
            Ratio.Square -> {
                // The width spec is reused as the height, so the height takes both the width's
                // size and its mode.
                Pair(widthMeasureSpec, widthMeasureSpec)
            }
            Ratio.LetterKey -> {
                val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
                val wSize = View.MeasureSpec.getSize(widthMeasureSpec)
                // For example, a width of 100 gives a height of 143 (100 × 1.4324324 = 143.24,
                // truncated), in the same mode as the width.
                val newHeightSpec = View.MeasureSpec.makeMeasureSpec((wSize * LETTER_KEY_HEIGHT_RATIO).toInt(), wMode)
                Pair(widthMeasureSpec, newHeightSpec)
            }

            Ratio.DoubleLetterKey -> {
                val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
                val wSize = View.MeasureSpec.getSize(widthMeasureSpec)
                val newHeightSpec = View.MeasureSpec.makeMeasureSpec((wSize * DOUBLE_LETTER_KEY_HEIGHT_RATIO).toInt(), wMode)
                Pair(widthMeasureSpec, newHeightSpec)
            }

            Ratio.TwoThirdsHeight -> {
                val wSize = View.MeasureSpec.getSize(widthMeasureSpec)

                val divSize = resources.getDimension(R.dimen.keypad2_hairline_divider_width)

                // This is half the divider width. With a width of 90 and a 2 px divider the height
                // is 60 − 1 = 59, always EXACTLY, whatever the width's mode.
                val otherHeight = 3.0 * divSize / 6
                val amt = wSize * TWO_THIRDS_KEY_HEIGHT_RATIO - otherHeight
                val newHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(Math.rint(amt).toInt(), View.MeasureSpec.EXACTLY)
                Pair(widthMeasureSpec, newHeightSpec)
            }

            Ratio.FixedSquare -> {
                // Both specs are EXACTLY this pixel size, so the key stays square no matter what
                // the parent offers.
                val wh = context.resources.getDimensionPixelSize(R.dimen.keypad2_square_fixed_height_width)
                val widthSpec = View.MeasureSpec.makeMeasureSpec(wh, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(wh, View.MeasureSpec.EXACTLY)
                Pair(widthSpec, heightSpec)
            }
            Ratio.Unbounded -> {
                Pair(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }
}
