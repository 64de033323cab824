/*
 * Builds the main math panel as a four-by-seven grid. The left three columns hold function and
 * structure keys, the middle three hold digits and the decimal point (with = in the last row), and
 * the right column holds operators. Every function key in the left columns carries secondaries
 * listed with .secondaries, giving its cell alternate entries such as y and z under x or cos under
 * sin. Digit keys use the white theme and no svg, while operators and = use the gray-red theme
 * with svg icons. Every key inserts text through TapAction.Key and none runs a command.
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
 * The grid is built in a run block so the shared themes can exist as named locals before the list.
 * A superclass constructor argument cannot refer to members of the class being constructed, which
 * rules out storing them as properties. The panel also passes SeparatorStyle.HairlineDark and
 * disperseEdges = true.
 */
class BasicKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeypadPanel(run {

    /**
     * Applied to the ten digits and the decimal point, eleven keys in all, so changing it restyles
     * the whole middle block at once.
     */
    val whiteTheme = Theme.White
    /**
     * Used by the four right-column operators (\div, \times, -, +) and by =. Those four operators
     * also call baseKeyIndexInSecondaries(1), while = does not.
     */
    val redTheme = Theme.GrayRed

    /**
     * Only x lists two secondaries; every other key that has secondaries lists one. Some
     * secondaries reuse the primary's string with a different second argument. For example,
     * \frac{}{} takes 2 as the primary and 3 as its secondary, and each has its own icon. The z
     * under x is the only secondary marked excludeFromSecondaryDrawables(true).
     */
    listOf(
            listOf(
                    Descriptor(TapAction.Key("x")).svg(R.drawable.icons_main_keys_x).secondaries(listOf(
                            Descriptor(TapAction.Key("y")).svg(R.drawable.icons_main_keys_y),
                            Descriptor(TapAction.Key("z")).svg(R.drawable.icons_main_keys_z).excludeFromSecondaryDrawables(true)
                    )),
                    Descriptor(TapAction.Key("(")).svg(R.drawable.icons_main_keys_brackets_round_left).secondaries(listOf(Descriptor(TapAction.Key("[")).svg(R.drawable.icons_main_keys_brackets_square_left))),
                    Descriptor(TapAction.Key(")")).svg(R.drawable.icons_main_keys_brackets_round_right).secondaries(listOf(Descriptor(TapAction.Key("]")).svg(R.drawable.icons_main_keys_brackets_square_right))),

                    Descriptor(TapAction.Key("7")).theme(whiteTheme),
                    Descriptor(TapAction.Key("8")).theme(whiteTheme),
                    Descriptor(TapAction.Key("9")).theme(whiteTheme),
                    Descriptor(TapAction.Key("""\div""")).svg(R.drawable.icons_main_keys_divide).theme(redTheme).baseKeyIndexInSecondaries(1).secondaries(listOf(
                                            Descriptor(TapAction.Key("/")).svg(R.drawable.icons_main_keys_division)
                    ))
            ),

            listOf(
                    Descriptor(TapAction.Key("^{2}")).svg(R.drawable.icons_main_keys_empty_power).secondaries(listOf(Descriptor(TapAction.Key("^{}", 1)).svg(R.drawable.icons_main_keys_square_power))),
                    Descriptor(TapAction.Key("""\sqrt{}""", 1)).svg(R.drawable.icons_main_keys_square_root).secondaries(listOf(Descriptor(TapAction.Key("""\nthroot""", 2)).svg(R.drawable.icons_main_keys_nth_root))),
                    Descriptor(TapAction.Key("""\frac{}{}""", 2)).margins(ImageMargins.Fraction).svg(R.drawable.icons_main_keys_basic_fraction).secondaries(listOf(Descriptor(TapAction.Key("""\frac{}{}""", 3)).svg(R.drawable.icons_main_keys_number_fraction))),

                    Descriptor(TapAction.Key("4")).theme(whiteTheme),
                    Descriptor(TapAction.Key("5")).theme(whiteTheme),
                    Descriptor(TapAction.Key("6")).theme(whiteTheme),
                    Descriptor(TapAction.Key("""\times""")).svg(R.drawable.icons_main_keys_times).theme(redTheme).baseKeyIndexInSecondaries(1).secondaries(listOf(
                            Descriptor(TapAction.Key("""\cdot""")).svg(R.drawable.icons_main_keys_dot)
                    ))
            ),

            listOf(
                    Descriptor(TapAction.Key("""\int\:dx""", 2)).svg(R.drawable.icons_main_keys_integral).secondaries(listOf(Descriptor(TapAction.Key("""\int _{}^{}\:dx""", 6)).svg(R.drawable.icons_main_keys_integral_2_boxes))),
                    Descriptor(TapAction.Key("""\frac{d}{dx}\left(\right)""", 1)).margins(ImageMargins.Differentials).svg(R.drawable.icons_main_keys_d_dx).secondaries(listOf(Descriptor(TapAction.Key("""\sum_{n=0}^{\infty}\:""", 2)).svg(R.drawable.icons_main_keys_sigma))),
                    Descriptor(TapAction.Key("""\lim_{x\to\infty}\left(\right)""", 3)).svg(R.drawable.icons_main_keys_limit).secondaries(listOf(Descriptor(TapAction.Key("""\infty""")).svg(R.drawable.icons_main_keys_infinity))),

                    Descriptor(TapAction.Key("1")).theme(whiteTheme),
                    Descriptor(TapAction.Key("2")).theme(whiteTheme),
                    Descriptor(TapAction.Key("3")).theme(whiteTheme),
                    Descriptor(TapAction.Key("-")).svg(R.drawable.icons_main_keys_minus).theme(redTheme).baseKeyIndexInSecondaries(1)
            ),

            listOf(
                    Descriptor(TapAction.Key("""\sin\left(\right)""", 1)).svg(R.drawable.icons_main_keys_sin).secondaries(listOf(Descriptor(TapAction.Key("""\cos\left(\right)""", 1)).svg(R.drawable.icons_main_keys_cos))),
                    Descriptor(TapAction.Key("""\log_{}\left(\right)""", 3)).svg(R.drawable.icons_main_keys_log).secondaries(listOf(Descriptor(TapAction.Key("""\ln\left(\right)""", 1)).svg(R.drawable.icons_main_keys_ln))),
                    Descriptor(TapAction.Key("""e^{}""", 1)).svg(R.drawable.icons_main_keys_e_number_power_of_box).secondaries(listOf(Descriptor(TapAction.Key("e")).svg(R.drawable.icons_main_keys_e_number))),

                    Descriptor(TapAction.Key(".")).theme(whiteTheme),
                    Descriptor(TapAction.Key("0")).theme(whiteTheme),
                    Descriptor(TapAction.Key("=")).svg(R.drawable.icons_main_keys_equals).theme(redTheme),
                    Descriptor(TapAction.Key("+")).svg(R.drawable.icons_main_keys_plus).theme(redTheme).baseKeyIndexInSecondaries(1)
            )
    )
}, context, attrs, defStyleAttr, SeparatorStyle.HairlineDark, disperseEdges = true)
