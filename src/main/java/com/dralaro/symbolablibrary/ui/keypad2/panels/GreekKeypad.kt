/*
 * Builds a Greek-letter keypad panel in which each key inserts a LaTeX Greek command and is
 * labelled from a string resource rather than an svg icon. The companion's recycler getter builds
 * four row lists on each read, and the constructor hands them to KeypadPanel with the
 * ThickTransparent separator style. Every letter key sets both Ratio.LetterKey and
 * Theme.LetterKey. TapAction.NoActionSpacer entries carry no LaTeX string and only pad the ends of
 * rows two to four.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

class GreekKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    KeypadPanel(recycler, context, attrs, defStyle, SeparatorStyle.ThickTransparent) {

    /**
     * The key definitions sit in the companion so that the supertype constructor call can
     * reference them before the instance exists.
     */
    companion object {
        /**
         * Recomputed on every read, so each panel gets new Descriptor instances; the lists are
         * passed in the order row1 to row4.
         */
        private val recycler: List<List<Descriptor>>
            get() = listOf(row1(), row2(), row3(), row4())

        /**
         * Ten lowercase letters, alpha through kappa, with no spacers. This is the only row
         * without padding.
         */
        private fun row1(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.Key("\\alpha"))
                    .text(R.string.alpha)
                    .ratio(Ratio.LetterKey)
                    .theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\beta"))
                    .text(R.string.beta).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\gamma"))
                    .text(R.string.gamma).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\delta"))
                    .text(R.string.delta).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\epsilon"))
                    .text(R.string.epsilon).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\zeta"))
                    .text(R.string.zeta).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\eta"))
                    .text(R.string.eta).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\theta"))
                    .text(R.string.theta).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\iota"))
                    .text(R.string.iota).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\kappa"))
                    .text(R.string.kappa).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            )
        }

        /**
         * Nine letters, lambda through tau, between two spacers of weight 0.5f. LaTeX has no
         * \omicron command, so the omicron position inserts a plain o.
         */
        private fun row2(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.NoActionSpacer)
                    .weight(0.5f),
                Descriptor(TapAction.Key("\\lambda"))
                    .text(R.string.lambda).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\mu"))
                    .text(R.string.mu).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\nu"))
                    .text(R.string.nu).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\xi"))
                    .text(R.string.xi).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("o"))
                    .text(R.string.o).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\pi"))
                    .text(R.string.pi).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\rho"))
                    .text(R.string.rho).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\sigma"))
                    .text(R.string.sigma).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\tau"))
                    .text(R.string.tau).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.NoActionSpacer)
                    .weight(0.5f),
            )
        }

        /**
         * Five lowercase letters followed by four capitals, padded with two 0.5f-weight spacers as
         * in row2. The phi key inserts \varphi, although its label comes from R.string.phi.
         */
        private fun row3(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.NoActionSpacer)
                    .weight(0.5f),
                Descriptor(TapAction.Key("\\upsilon"))
                    .text(R.string.upsilon).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\varphi"))
                    .text(R.string.phi).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\chi"))
                    .text(R.string.chi).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\psi"))
                    .text(R.string.psi).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\omega"))
                    .text(R.string.omega).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Gamma"))
                    .text(R.string.gammaCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Delta"))
                    .text(R.string.deltaCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Theta"))
                    .text(R.string.thetaCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Lambda"))
                    .text(R.string.lambdaCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.NoActionSpacer)
                    .weight(0.5f),
            )
        }

        /**
         * The six remaining capitals, Xi through Omega, with two spacers on each side. These
         * spacers take Ratio.LetterKey instead of a 0.5f weight, which gives the row ten slots,
         * the same count as row1.
         */
        private fun row4(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.NoActionSpacer)
                    .ratio(Ratio.LetterKey),
                Descriptor(TapAction.NoActionSpacer)
                    .ratio(Ratio.LetterKey),
                Descriptor(TapAction.Key("\\Xi"))
                    .text(R.string.xiCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Pi"))
                    .text(R.string.piCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Sigma"))
                    .text(R.string.sigmaCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Phi"))
                    .text(R.string.phiCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Psi"))
                    .text(R.string.psiCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.Key("\\Omega"))
                    .text(R.string.omegaCap).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
                Descriptor(TapAction.NoActionSpacer)
                    .ratio(Ratio.LetterKey),
                Descriptor(TapAction.NoActionSpacer)
                    .ratio(Ratio.LetterKey),
            )
        }
    }
}
