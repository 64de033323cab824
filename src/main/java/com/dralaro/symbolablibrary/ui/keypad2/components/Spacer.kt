/*
 * A transparent keypad atom that does nothing but fill a cell, sized from its ratio the same way
 * the real keys are. Every listener, popup and tap call is a no-op. Background resources are
 * ignored, so the spacer stays transparent.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.dralaro.symbolablibrary.ui.keypad2.IKeypadAtom
import com.dralaro.symbolablibrary.ui.keypad2.KeypadState
import com.dralaro.symbolablibrary.ui.keypad2.KeypadViewExtensions
import com.dralaro.symbolablibrary.ui.keypad2.Ratio

class Spacer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr
), IKeypadAtom {

    override val concreteView: View get() = this

    /**
     * Read on each measure. It starts as Square, and setting it does not request a new layout by
     * itself.
     */
    var ratio: Ratio

    init {
        this.setBackgroundColor(Color.TRANSPARENT)
        this.ratio = Ratio.Square
    }

    override fun dismissPopupPanel() = Unit

    override fun setBackgroundResource(resid: Int) {
        // Ignored so the spacer keeps its transparent background
    }

    override fun setConcreteListener(listener: IConcreteKeyPressListener) {
        //override this to be empty
    }

    override fun setPopupPanel(panel: KeypadPopupPanel?) {
        // override this to be empty
    }

    override fun triggerKeyTapped() = Unit

    override fun updatePopupPanel(state: KeypadState) {
        // override this to be empty
    }

    /**
     * Uses the same ratio-based sizing as the keys, so a spacer takes the space a key of that
     * ratio would.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredDimensions = KeypadViewExtensions.run { measureSpecsForRatio(ratio, widthMeasureSpec, heightMeasureSpec) }
        super.onMeasure(measuredDimensions.first, measuredDimensions.second)
    }
}
