/*
 * Builds a keypad as a vertical stack of horizontal rows, one key view per Descriptor, and routes
 * taps from those views to keyPressListener. loadDescriptors creates each key through its
 * descriptor and wires the key's tap back into keyPressed. For keys with secondary keys, it also
 * attaches a KeypadPopupPanel whose presses are forwarded to the same listener. allViews keeps
 * every created bundle in row order and is the shared state that dismissPopups, getBundleAt,
 * highlightViewAt and update walk.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.IKeyPressListener
import com.dralaro.symbolablibrary.ui.keypad2.KeyLibrary
import com.dralaro.symbolablibrary.ui.keypad2.KeypadState
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.exhaustive
import com.dralaro.symbolablibrary.utils.Haptics
import java.util.Objects

abstract class KeypadPanel(keyDescriptorRows: List<List<Descriptor>>, context: Context, val attrs: AttributeSet? = null, val defStyleAttr: Int = 0, val separators: SeparatorStyle = SeparatorStyle.None, val forPopup: Boolean = false, val addKeyPressesToHistory : Boolean = false, val disperseEdges: Boolean = false, val fillHeight: Boolean = false) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read at the moment of each press, so it can be assigned after construction; while null,
     * presses still vibrate and may still be recorded in history but reach no listener.
     */
    var keyPressListener: IKeyPressListener? = null
    val application: IApplication = context.applicationContext as IApplication
    private val haptics = Haptics(context)

    /**
     * Bundles of every row joined in layout order, left to right and top to bottom; replaced
     * wholesale by loadDescriptors.
     */
    var allViews = listOf<KeypadAtomBundle>()

    companion object {
        private const val TAG = "KeypadPanel"
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.FILL
        // Forced left-to-right so the key order in each row matches the descriptor order even
        // under right-to-left locales.
        layoutDirection = LAYOUT_DIRECTION_LTR

        // Separators between rows use horizontal drawables here, while the per-row layouts below
        // use the vertical counterparts, except ThickTransparent, which uses one drawable for
        // both.
        when (separators) {
            SeparatorStyle.None -> {
            }
            SeparatorStyle.HairlineDark -> {
                dividerDrawable = context.getDrawable(R.drawable.keypad2_divider_horizontal_hairline_dark)
                dividerPadding = 0
                showDividers = SHOW_DIVIDER_MIDDLE
            }
            SeparatorStyle.HairlineLight -> {
                dividerDrawable = context.getDrawable(R.drawable.keypad2_divider_horizontal_hairline_light)
                dividerPadding = 0
                showDividers = SHOW_DIVIDER_MIDDLE
            }
            SeparatorStyle.ThickTransparent -> {
                dividerDrawable = context.getDrawable(R.drawable.keypad2_divider_thick_transparent)
                dividerPadding = 0
                showDividers = SHOW_DIVIDER_MIDDLE
            }
        }.exhaustive

        loadDescriptors(keyDescriptorRows)
    }

    /**
     * Can be called again to replace the keys: allViews is cleared and all rows are removed first,
     * so no stale bundles or views survive. Each row gets its own horizontal LinearLayout with a
     * generated id before its keys are added.
     */
    fun loadDescriptors(descriptorRows: List<List<Descriptor>>) {
        allViews = listOf()

        removeAllViews()

        for (row in descriptorRows) {
            val linLayout = LinearLayout(this@KeypadPanel.context)
            when (separators) {
                SeparatorStyle.None -> {
                }
                SeparatorStyle.HairlineDark -> {
                    linLayout.dividerDrawable = context.getDrawable(R.drawable.keypad2_divider_vertical_hairline_dark)
                    linLayout.dividerPadding = 0
                    linLayout.showDividers = SHOW_DIVIDER_MIDDLE
                }
                SeparatorStyle.HairlineLight -> {
                    linLayout.dividerDrawable = context.getDrawable(R.drawable.keypad2_divider_vertical_hairline_light)
                    linLayout.dividerPadding = 0
                    linLayout.showDividers = SHOW_DIVIDER_MIDDLE
                }
                SeparatorStyle.ThickTransparent -> {
                    linLayout.dividerDrawable = context.getDrawable(R.drawable.keypad2_divider_thick_transparent)
                    linLayout.dividerPadding = 0
                    linLayout.showDividers = SHOW_DIVIDER_MIDDLE
                }
            }.exhaustive
            linLayout.orientation = HORIZONTAL
            gravity = Gravity.FILL

            addView(linLayout)
            linLayout.id = View.generateViewId()

            val bundlesInRow = row.map {
                // The atom carries the concrete view and its popup; its tap is routed through the
                // listener below into keyPressed with this descriptor's tapAction.
                val atom = it.buildView(this@KeypadPanel.context, forPopup, addKeyPressesToHistory)
                val view = atom.concreteView
                view.id = View.generateViewId()
                val listener = object : IConcreteKeyPressListener {
                    override val tapAction: TapAction
                        get() = it.tapAction

                    override fun keyTapped() {
                        keyPressed(it.tapAction)
                    }
                }
                atom.setConcreteListener(listener)
                // Only Ratio.Unbounded fills the row's height; every other ratio wraps its
                // content.
                val ratioHeight = when(it.ratio) {
                    Ratio.Square -> ViewGroup.LayoutParams.WRAP_CONTENT
                    Ratio.LetterKey -> ViewGroup.LayoutParams.WRAP_CONTENT
                    Ratio.DoubleLetterKey -> ViewGroup.LayoutParams.WRAP_CONTENT
                    Ratio.FixedSquare -> ViewGroup.LayoutParams.WRAP_CONTENT
                    Ratio.Unbounded -> ViewGroup.LayoutParams.MATCH_PARENT
                    Ratio.TwoThirdsHeight -> ViewGroup.LayoutParams.WRAP_CONTENT
                }.exhaustive
                // Zero width plus weight splits the row's width by weight, defaulting to 1:
                // weights 1, 1 and 2 give a quarter, a quarter and a half.
                val params = LayoutParams(0, ratioHeight)
                params.weight = it.weight ?: 1f
                params.gravity = Gravity.FILL_VERTICAL

                // A popup is built only for keys that have secondary keys; otherwise the atom is
                // given null.
                val popup = if (it.secondaryKeys.isNotEmpty()) {
                    val keys = it.secondaryKeys.toMutableList()

                    // If we intend not to 'rotate' on tap, then the tapped on should be
                    //  treated as a 'secondary' and shown on the popup list
                    val newBasePopups = if (it.tapAction is TapAction.Rotating) {
                        listOf()
                    } else {
                        // A non-rotating key adds a copy of itself, so with index 0 and
                        // secondaries [a, b] the popup shows [copy, a, b]. The insertion index
                        // must not exceed the number of secondaries, or addAll throws.
                        listOf(it.cloneForSecondaryList())
                    }

                    // Insert the base key (if any) at its index among the secondaries
                    keys.addAll(it.baseKeyIndexInSecondaries, newBasePopups)

                    // Letter-key popups widen each item by a dimension resource; other themes add
                    // nothing.
                    val extraPadding = when(it.theme) {
                        Theme.LetterKey -> resources.getDimensionPixelSize(R.dimen.keypad2_extra_padding_for_letter_key_secondaries)
                        else -> 0
                    }
                    // Forwards presses and dismissals to whatever keyPressListener this panel
                    // holds at that time, not the one present when the popup was built.
                    KeypadPopupPanel.createKeypadPopupPanel(context, keys, it.theme, extraPadding, object : IKeyPressListener {
                        override fun keyPressed(tapAction: TapAction) {
                            this@KeypadPanel.keyPressListener?.keyPressed(tapAction)
                        }

                        override fun dismissAllPopups() {
                            this@KeypadPanel.keyPressListener?.dismissAllPopups()
                        }
                    }, addKeyPressesToHistory)
                } else {
                    null
                }

                atom.setPopupPanel(popup)

                val k = KeypadAtomBundle(it, atom, addKeyPressesToHistory)
                linLayout.addView(view, params)
                return@map k
            }

            // Appending row by row keeps allViews in layout order.
            allViews = allViews + bundlesInRow
        }
    }

    /**
     * Popups are dismissed before the press is delivered, and a short vibration follows. Only
     * TapAction.Key actions that KeyLibrary accepts are queued into the application's keypad
     * history, and only when addKeyPressesToHistory is set.
     */
    private fun keyPressed(action: TapAction) {
        keyPressListener?.dismissAllPopups()
        keyPressListener?.keyPressed(action)
        haptics.shortVibrate()

        if (addKeyPressesToHistory && action is TapAction.Key && KeyLibrary.isKeyValid(action)) {
            application.keypadHistory.enqueue(action)
        }
    }

    fun dismissPopups() {
        allViews.forEach {
            it.keypadAtom.dismissPopupPanel()
        }
    }

    /**
     * Item i covers origin + i*itemWidth up to, but not including, origin + (i+1)*itemWidth. With
     * origin 100 and width 50, position 175 picks index 1, while positions left of origin or past
     * the last item give null. With itemWidth -1 no range can contain anything, so the result is
     * null. Indices run across all rows, so the mapping fits a single-row panel.
     */
    fun getBundleAt(position: Int, origin: Int, itemWidth: Int): KeypadAtomBundle? {
        // Each bundle spans itemWidth pixels, laid out one after another starting at origin
        return allViews.withIndex().firstOrNull { (index, bundle) ->
            val start = index * itemWidth + origin
            val contains = start <= position && position < start + itemWidth
            Objects.toString(bundle.descriptor.tapAction)
            contains
        }?.value
    }

    /**
     * Marks only the bundle under the position as pressed and clears every other; a miss clears
     * all of them.
     */
    fun highlightViewAt(position: Int, origin: Int, itemWidth: Int) {
        val candidate = getBundleAt(position, origin, itemWidth)

        allViews.forEach {
            it.keypadAtom.concreteView.isPressed = it == candidate
        }
    }

    /**
     * Each bundle receives the state together with the current listener.
     */
    fun update(state: KeypadState) {
        allViews.forEach {
            it.update(state, keyPressListener)
        }
    }

}

/**
 * Returns a new list with the two elements exchanged, leaving the receiver unchanged; an
 * out-of-range index throws.
 */
fun <T> List<T>.swap(firstIndex: Int, secondIndex: Int): List<T> {
    val newList = this.toMutableList()
    newList[firstIndex] = this[secondIndex]
    newList[secondIndex] = this[firstIndex]
    return newList
}
