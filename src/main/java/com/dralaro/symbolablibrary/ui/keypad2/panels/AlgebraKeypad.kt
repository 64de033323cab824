/*
 * Defines a fixed algebra panel as a grid handed to KeypadPanel: four rows of seven Descriptor
 * keys, each built from a TapAction plus an SVG icon. Twenty-seven keys insert a LaTeX-style
 * string through TapAction.Key. The one exception is the last key of the third row, which runs
 * Command.SystemOfEquations instead of inserting text. The rows are fixed at construction, so
 * adding or moving a key means editing the nested lists. The shown code keeps no state of its own
 * beyond what KeypadPanel holds.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Command
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

class AlgebraKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeypadPanel(listOf(
        listOf(
                Descriptor(TapAction.Key("x")).svg(R.drawable.icons_main_keys_x),
                Descriptor(TapAction.Key("y")).svg(R.drawable.icons_main_keys_y),
                Descriptor(TapAction.Key("z")).svg(R.drawable.icons_main_keys_z),
                Descriptor(TapAction.Key("""long\:division\:\frac{}{}""", 2)).svg(R.drawable.icons_main_keys_long_division),
                Descriptor(TapAction.Key("""long\:multiplication\:""")).svg(R.drawable.icons_main_keys_long_times),
                Descriptor(TapAction.Key("""long\:addition\:""")).svg(R.drawable.icons_main_keys_long_plus),
                Descriptor(TapAction.Key("""long\:subtraction\:""")).svg(R.drawable.icons_main_keys_long_minus)
        ),
        listOf(
                Descriptor(TapAction.Key("""\log_{10}\left(\right)""", 1)).svg(R.drawable.icons_main_keys_log_10),
                Descriptor(TapAction.Key("""\log_{2}\left(\right)""", 1)).svg(R.drawable.icons_main_keys_log_2),
                Descriptor(TapAction.Key("""\log_{}\left(\right)""", 3)).svg(R.drawable.icons_main_keys_log),
                Descriptor(TapAction.Key("""\ln\left(\right)""", 1)).svg(R.drawable.icons_main_keys_ln),
                Descriptor(TapAction.Key("""\left( \right)""", 1)).svg(R.drawable.icons_main_keys_brackets_round_dou),
                Descriptor(TapAction.Key("""\left{ \right}""", 1)).svg(R.drawable.icons_main_keys_brakets_curly),
                Descriptor(TapAction.Key("""\left[ \right]""", 1)).svg(R.drawable.icons_main_keys_brakets_square)
        ),
        listOf(
                Descriptor(TapAction.Key("""\lt""")).svg(R.drawable.icons_main_keys_less_than_sign),
                Descriptor(TapAction.Key("""\gt""")).svg(R.drawable.icons_main_keys_greater_than_sign),
                Descriptor(TapAction.Key("""\leq""")).svg(R.drawable.icons_main_keys_less_than_or_equal_to),
                Descriptor(TapAction.Key("""\geq""")).svg(R.drawable.icons_main_keys_greater_than_or_equal_to),
                Descriptor(TapAction.Key("""\land""")).svg(R.drawable.icons_main_keys_and),
                Descriptor(TapAction.Key("""\lor""")).svg(R.drawable.icons_main_keys_or),
                Descriptor(TapAction.PerformCommand(Command.SystemOfEquations)).svg(R.drawable.icons_actions_panel_system_of_equations)
        ),
        listOf(
                Descriptor(TapAction.Key("%")).svg(R.drawable.icons_main_keys_percent),
                Descriptor(TapAction.Key("!")).svg(R.drawable.icons_main_keys_factorial),
                Descriptor(TapAction.Key(",")).svg(R.drawable.icons_main_keys_comma),
                Descriptor(TapAction.Key(";")).svg(R.drawable.icons_main_keys_punctuation),
                Descriptor(TapAction.Key(":")).svg(R.drawable.icons_main_keys_punctuation_2),
                Descriptor(TapAction.Key("""\neq""")).svg(R.drawable.icons_main_keys_not_equal),
                Descriptor(TapAction.Key("""\ast""")).svg(R.drawable.icons_main_keys_asterisk)
        )
), context, attrs, defStyleAttr, SeparatorStyle.HairlineDark, disperseEdges = true)
