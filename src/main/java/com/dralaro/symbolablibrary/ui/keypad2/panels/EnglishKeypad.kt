/*
 * Builds a QWERTY letter layout as four rows of Descriptor lists and passes them, with the view
 * arguments and the ThickTransparent separator style, to KeypadPanel. Each letter key is a
 * KeyAlternates pair of lowercase then uppercase. Shift is the only command key, and it sits in
 * the last row. Some vowels and n carry lists of accented secondaries, each marked with
 * secondaryIndicator(true). NoActionSpacer entries with weights pad the shorter rows, so every
 * row's layout depends on the same weight units that the letter keys use.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Command
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.ImageMargins
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

/**
 * Row one has ten letters, q to p. Of these, e (5 secondaries), u (4), i (4) and o (5) carry
 * accent lists, and the secondaries set no theme. baseKeyIndexInSecondaries is set only for u (1),
 * i (2) and o (4). Each value lies within its list, 0..3, 0..3 and 0..4, so a changed list must
 * keep its index in range. Row two puts 0.5-weight spacers around the nine letters a to l; a has
 * six secondaries. Row three puts 0.5 and 1 spacers on each side of z to m, and n has two
 * secondaries. Row four has shift, a 3-weight Unbounded space key labelled R.string.space, and a
 * DoubleLetterKey-sized spacer.
 */
class EnglishKeypad @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KeypadPanel(
    keyDescriptorRows = listOf(
        listOf(
            Descriptor(TapAction.KeyAlternates("q", "Q")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("w", "W")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("e", "E")).ratio(Ratio.LetterKey).theme(Theme.LetterKey).secondaries(
                listOf(
                    Descriptor(TapAction.KeyAlternates("è", "È")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("é", "É")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ê", "Ê")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ë", "Ë")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ę", "Ę")).ratio(Ratio.LetterKey),
                )
            ).secondaryIndicator(true),
            Descriptor(TapAction.KeyAlternates("r", "R")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("t", "T")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("y", "Y")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("u", "U")).ratio(Ratio.LetterKey).theme(Theme.LetterKey).secondaries(
                listOf(
                    Descriptor(TapAction.KeyAlternates("û", "Û")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ü", "Ü")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ù", "Ù")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ú", "Ú")).ratio(Ratio.LetterKey),
                )
            ).baseKeyIndexInSecondaries(1).secondaryIndicator(true),
            Descriptor(TapAction.KeyAlternates("i", "I")).ratio(Ratio.LetterKey).theme(Theme.LetterKey).secondaries(
                listOf(
                    Descriptor(TapAction.KeyAlternates("î", "Î")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ï", "Ï")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("í", "Í")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ì", "Ì")).ratio(Ratio.LetterKey),
                )
            ).baseKeyIndexInSecondaries(2).secondaryIndicator(true),
            Descriptor(TapAction.KeyAlternates("o", "O")).ratio(Ratio.LetterKey).theme(Theme.LetterKey).secondaries(
                listOf(
                    Descriptor(TapAction.KeyAlternates("ô", "Ô")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ö", "Ö")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ò", "Ò")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ó", "Ó")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("õ", "Õ")).ratio(Ratio.LetterKey),
                )
            ).baseKeyIndexInSecondaries(4).secondaryIndicator(true),
            Descriptor(TapAction.KeyAlternates("p", "P")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
        ),
        listOf(
            Descriptor(TapAction.NoActionSpacer).weight(0.5f),
            Descriptor(TapAction.KeyAlternates("a", "A")).ratio(Ratio.LetterKey).theme(Theme.LetterKey).secondaries(
                listOf(
                    Descriptor(TapAction.KeyAlternates("à", "À")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("á", "Á")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("â", "Â")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ä", "Ä")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ã", "Ã")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("å", "Å")).ratio(Ratio.LetterKey)
                )
            ).secondaryIndicator(true),
            Descriptor(TapAction.KeyAlternates("s", "S")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("d", "D")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("f", "F")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("g", "G")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("h", "H")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("j", "J")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("k", "K")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("l", "L")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.NoActionSpacer).weight(0.5f),
        ),
        listOf(
            Descriptor(TapAction.NoActionSpacer).weight(0.5f),
            Descriptor(TapAction.NoActionSpacer).weight(1f),
            Descriptor(TapAction.KeyAlternates("z", "Z")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("x", "X")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("c", "C")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("v", "V")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("b", "B")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.KeyAlternates("n", "N")).ratio(Ratio.LetterKey).theme(Theme.LetterKey).secondaries(
                listOf(
                    Descriptor(TapAction.KeyAlternates("ñ", "Ñ")).ratio(Ratio.LetterKey),
                    Descriptor(TapAction.KeyAlternates("ń", "Ń")).ratio(Ratio.LetterKey)
                )
            ).secondaryIndicator(true),
            Descriptor(TapAction.KeyAlternates("m", "M")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.NoActionSpacer).weight(1f),
            Descriptor(TapAction.NoActionSpacer).weight(0.5f),
        ),
        listOf(
            Descriptor(TapAction.PerformCommand(Command.Shift)).ratio(Ratio.DoubleLetterKey)
                .svg(R.drawable.icons_regular_keyboard_shift).theme(Theme.LetterKey)
                .margins(ImageMargins.Small),
            Descriptor(TapAction.Key("\\:")).weight(3f).ratio(Ratio.Unbounded).text(R.string.space)
                .theme(Theme.LetterKey).margins(ImageMargins.Small),
            Descriptor(TapAction.NoActionSpacer).ratio(Ratio.DoubleLetterKey),
        )
    ), context = context, attrs = attrs, defStyleAttr = defStyleAttr,
    separators = SeparatorStyle.ThickTransparent
)
