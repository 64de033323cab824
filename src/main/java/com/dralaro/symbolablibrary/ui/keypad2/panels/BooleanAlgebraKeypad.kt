/*
 * Builds a set-theory and logic panel of three rows by four keys. Each key inserts a LaTeX-style
 * command such as \cup, \subseteq or \oplus through TapAction.Key. All twelve keys have their own
 * svg icon and share one margin value and one theme. None of them has secondaries or runs a
 * command.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.ImageMargins
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

/**
 * As in BasicKeypad, the list is built inside run so the shared styling values exist before the
 * superclass call. The panel also passes SeparatorStyle.HairlineDark and disperseEdges = true.
 */
class BooleanAlgebraKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeypadPanel(run {

    /**
     * Applied to all twelve keys, so changing this one value changes the margins of every key
     * together.
     */
    val margins = ImageMargins.ExtraLarge
    /**
     * WhiteGray is the single theme for all twelve keys, so the panel has no visual split between
     * key groups.
     */
    val theme = Theme.WhiteGray

    /**
     * Keys are listed top to bottom and left to right. The second row ends with ^{c}, the only
     * entry that is a superscript rather than a backslash command.
     */
    listOf(
            listOf(
                    Descriptor(TapAction.Key("""\cup""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_cap_up),
                    Descriptor(TapAction.Key("""\cap""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_cap_down),
                    Descriptor(TapAction.Key("""\subset""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_subset),
                    Descriptor(TapAction.Key("""\superset""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_superset)
            ),
            listOf(
                    Descriptor(TapAction.Key("""\subseteq""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_subsete_underlined),
                    Descriptor(TapAction.Key("""\superseteq""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_superset_underlined),
                    Descriptor(TapAction.Key("""\varnothing""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_emptyset),
                    Descriptor(TapAction.Key("""^{c}""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_emptyset_2)
            ),
            listOf(
                    Descriptor(TapAction.Key("""\vee""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_vee),
                    Descriptor(TapAction.Key("""\wedge""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_wedge),
                    Descriptor(TapAction.Key("""\neg""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_neg),
                    Descriptor(TapAction.Key("""\oplus""")).margins(margins).theme(theme).svg(R.drawable.icons_boolean_algebra_oplus)
            )
    )
}, context, attrs, defStyleAttr, SeparatorStyle.HairlineDark, disperseEdges = true)
