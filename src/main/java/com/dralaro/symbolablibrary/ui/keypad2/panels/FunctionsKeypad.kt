/*
 * Builds a keypad panel of calculus, bracket, variable and trigonometric keys by handing
 * KeypadPanel a fixed nested list of Descriptor values. Each Descriptor wraps a TapAction, either
 * a Key carrying a LaTeX fragment or a PerformCommand, and is configured through chained calls
 * that each return the Descriptor, such as svg for the icon and secondaries for alternate keys
 * nested under it. The companion's recycler getter assembles the four lists each time it is read,
 * and the constructor reads it once, so every panel instance receives its own freshly built
 * Descriptor objects. The class declares no fields of its own.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Command
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.ImageMargins
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

class FunctionsKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    KeypadPanel(recycler, context, attrs, defStyle, SeparatorStyle.HairlineDark, fillHeight = true) {

    /**
     * The key definitions live in the companion because a supertype constructor call can only
     * reference members that exist before the instance does.
     */
    companion object {
        /**
         * A getter rather than a stored value, so the lists are rebuilt on every read and no
         * Descriptor is shared between panel instances. Its four inner lists come in the order
         * keys, bracketRow, variables, functions.
         */
        private val recycler: List<List<Descriptor>>
            get() = listOf(keys(), bracketRow(), variables(), functions())

        /**
         * Integral, definite integral, derivative, partial derivative, limit, sum and pi keys. A
         * secondaries list holds a key's alternates; for example, the single integral offers
         * double and triple forms that repeat \int and end in dxdy or dxdydz. The integer after a
         * LaTeX string is set per entry: it is 2, 4 and 6 for the plain integrals and 6, 13 and 20
         * for the bounded ones. Entries that omit it, such as the partial derivative and pi, take
         * TapAction.Key's default. Only the three derivative keys here use
         * ImageMargins.Differentials.
         */
        private fun keys(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.Key("\\int\\:dx", 2))
                    .svg(R.drawable.icons_main_keys_integral)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\int\\int\\:dxdy", 4))
                                .svg(R.drawable.icons_main_keys_integral_duo),
                            Descriptor(TapAction.Key("\\int\\int\\int\\:dxdydz", 6))
                                .svg(R.drawable.icons_main_keys_integral_trio),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\int _{}^{}\\:dx", 6))
                    .svg(R.drawable.icons_main_keys_integral_2_boxes)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\int_{}^{}\\int_{}^{}\\:dxdy", 13))
                                .svg(R.drawable.icons_main_keys_integral_2_boxes_duo),
                            Descriptor(TapAction.Key("\\int_{}^{}\\int_{}^{}\\int_{}^{}\\:dxdydz", 20))
                                .svg(R.drawable.icons_main_keys_integral_2_boxes_trio),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\frac{d}{dx}\\left(\\right)", 1))
                    .margins(ImageMargins.Differentials)
                    .svg(R.drawable.icons_main_keys_d_dx)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\frac{d^2}{dx^2}\\left(\\right)", 1))
                                .margins(ImageMargins.Differentials)
                                .svg(R.drawable.icons_main_keys_d_dx_power),
                            Descriptor(TapAction.Key("\\frac{d^{}}{dx^{}}\\left(\\right)", 9))
                                .margins(ImageMargins.Differentials)
                                .svg(R.drawable.icons_main_keys_d_dx_boxes),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\frac{\\partial}{\\partial x}"))
                    .margins(ImageMargins.Differentials)
                    .svg(R.drawable.icons_main_keys_parcial),
                Descriptor(TapAction.Key("\\lim_{x\\to }\\left(\\right)", 3))
                    .svg(R.drawable.icons_main_keys_limit_x_box)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\lim_{x\\to -}\\left(\\right)", 4))
                                .svg(R.drawable.icons_main_keys_limit_x_box_minus),
                            Descriptor(TapAction.Key("\\lim_{x\\to +}\\left(\\right)", 4))
                                .svg(R.drawable.icons_main_keys_limit_x_box_plus),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\sum_{n=0}^{\\infty}\\:", 2))
                    .svg(R.drawable.icons_main_keys_sigma)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\product_{n=0}^{\\infty}\\:", 2))
                                .svg(R.drawable.icons_main_keys_product),
                        )
                    ),
                Descriptor(TapAction.Key("\\pi"))
                    .svg(R.drawable.icons_main_keys_pi)
                    .baseKeyIndexInSecondaries(1),
            )
        }

        /**
         * Bracket pairs, prime marks, ceiling/floor, absolute-value bars, a subscript and two
         * command keys. The last two keys use TapAction.PerformCommand with Command.InsertBoolean
         * and Command.InsertMatrix instead of inserting a LaTeX string, and only these two call
         * longPressClicks. secondaryIndicator is set per key, not derived from secondaries. The
         * prime and ceiling keys carry alternates without it, while the InsertBoolean key sets it
         * with no secondaries list. Adding or removing alternates therefore leaves the indicator
         * unchanged unless it is edited too.
         */
        private fun bracketRow(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.Key("\\left( \\right)", 1))
                    .svg(R.drawable.icons_main_keys_brackets_round_dou)
                    .secondaryIndicator(true)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\left{ \\right}", 1))
                                .svg(R.drawable.icons_secondary_keys_containers_brakets_curly),
                            Descriptor(TapAction.Key("\\left[ \\right]", 1))
                                .svg(R.drawable.icons_main_keys_brakets_square),
                        )
                    ),
                Descriptor(TapAction.Key("^{ \\prime }"))
                    .svg(R.drawable.icons_main_keys_box_apostrophe)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("^{ \\prime \\prime }"))
                                .svg(R.drawable.icons_main_keys_box_double_comma),
                        )
                    ),
                Descriptor(TapAction.Key("\\lceil \\rceil", 1))
                    .svg(R.drawable.icons_main_keys_ceiling)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\lfloor \\rfloor", 1))
                                .svg(R.drawable.icons_main_keys_floor),
                        )
                    ),
                Descriptor(TapAction.Key("\\left|\\right|", 1))
                    .svg(R.drawable.icons_main_keys_box),
                Descriptor(TapAction.Key("_{}", 1))
                    .svg(R.drawable.icons_main_keys_unknown),
                Descriptor(TapAction.PerformCommand(Command.InsertBoolean))
                    .longPressClicks()
                    .svg(R.drawable.icons_main_keys_u)
                    .secondaryIndicator(true),
                Descriptor(TapAction.PerformCommand(Command.InsertMatrix))
                    .longPressClicks()
                    .svg(R.drawable.icons_main_keys_matrices),
            )
        }

        /**
         * Single symbols and small templates. None passes the integer argument, so each one takes
         * TapAction.Key's default. The permutation and combination keys insert nPr and nCr with a
         * space on each side. Only the f(x)= key sets secondaryIndicator, for its single g(x)=
         * alternate. The theta key here inserts the same \theta command as the theta key on
         * GreekKeypad.
         */
        private fun variables(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.Key("n"))
                    .svg(R.drawable.icons_main_keys_n),
                Descriptor(TapAction.Key("i"))
                    .svg(R.drawable.icons_main_keys_i_imaginary_unit),
                Descriptor(TapAction.Key("f\\left(x\\right)="))
                    .svg(R.drawable.icons_main_keys_f_x)
                    .secondaryIndicator(true)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("g\\left(x\\right)="))
                                .svg(R.drawable.icons_main_keys_g_x),
                        )
                    ),
                Descriptor(TapAction.Key(" nPr "))
                    .svg(R.drawable.icons_main_keys_n_pr)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key(" nCr "))
                                .svg(R.drawable.icons_main_keys_n_cr),
                        )
                    ),
                Descriptor(TapAction.Key("(f\\circ g)"))
                    .svg(R.drawable.icons_main_keys_fog),
                Descriptor(TapAction.Key("\\theta"))
                    .svg(R.drawable.icons_main_keys_theta),
                Descriptor(TapAction.Key("\\infty"))
                    .svg(R.drawable.icons_main_keys_infinity),
            )
        }

        /**
         * Six trigonometric keys (sin, cos, tan, sec, cot, csc) and a degree mark with no
         * alternates. Each trigonometric key wraps an empty \left(\right) pair, passes the integer
         * 1 and lists its inverse, hyperbolic and inverse-hyperbolic forms as secondaries, in that
         * order. Only cot and csc call baseKeyIndexInSecondaries, with 1 and 2 respectively, while
         * sin, cos, tan and sec leave it unset. The tan, sec, cot and csc main keys put a space
         * inside the parentheses; their secondaries, sin and cos do not.
         */
        private fun functions(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.Key("\\sin\\left(\\right)", 1))
                    .svg(R.drawable.icons_main_keys_sin)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\arcsin\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_asin),
                            Descriptor(TapAction.Key("\\sinh\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_sinh),
                            Descriptor(TapAction.Key("\\arcsinh\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_asinh),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\cos\\left(\\right)", 1))
                    .svg(R.drawable.icons_main_keys_cos)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\arccos\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_acos),
                            Descriptor(TapAction.Key("\\cosh\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_cosh),
                            Descriptor(TapAction.Key("\\arccosh\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_acosh),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\tan\\left( \\right)", 1))
                    .svg(R.drawable.icons_main_keys_tan)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\arctan\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_atan),
                            Descriptor(TapAction.Key("\\tanh\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_tanh),
                            Descriptor(TapAction.Key("\\arctanh\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_atanh),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\sec\\left( \\right)", 1))
                    .svg(R.drawable.icons_main_keys_sec)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\arcsec\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_asec),
                            Descriptor(TapAction.Key("\\sech\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_sech),
                            Descriptor(TapAction.Key("\\arcsech\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_asech),
                        )
                    )
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\cot\\left( \\right)", 1))
                    .svg(R.drawable.icons_main_keys_cot)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\arccot\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_acot),
                            Descriptor(TapAction.Key("\\coth\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_coth),
                            Descriptor(TapAction.Key("\\arccoth\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_acoth),
                        )
                    )
                    .baseKeyIndexInSecondaries(1)
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("\\csc\\left( \\right)", 1))
                    .svg(R.drawable.icons_main_keys_csc)
                    .secondaries(
                        listOf(
                            Descriptor(TapAction.Key("\\arccsc\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_acsc),
                            Descriptor(TapAction.Key("\\csch\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_csch),
                            Descriptor(TapAction.Key("\\arccsch\\left(\\right)", 1))
                                .svg(R.drawable.icons_main_keys_acsch),
                        )
                    )
                    .baseKeyIndexInSecondaries(2)
                    .secondaryIndicator(true),
                Descriptor(TapAction.Key("^{\\circ}"))
                    .svg(R.drawable.icons_main_keys_degree),
            )
        }
    }
}
