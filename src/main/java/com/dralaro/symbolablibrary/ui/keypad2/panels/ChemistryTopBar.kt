/*
 * Declares two rows of keys for a chemistry input bar and hands them to KeypadPanel, along with
 * the Android view arguments and the ThickTransparent separator style. The class has no body of
 * its own. The whole layout is the descriptor list built in the superclass call, so changing a key
 * means editing that list.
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

class ChemistryTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KeypadPanel(
    keyDescriptorRows = listOf(
        listOf(
            Descriptor(TapAction.Key("+")).svg(R.drawable.icons_main_keys_plus).ratio(Ratio.DoubleLetterKey)
                .theme(Theme.LetterKey),
            Descriptor(TapAction.Key("("))
                .svg(R.drawable.icons_main_keys_brackets_round_left).ratio(Ratio.DoubleLetterKey)
                .theme(Theme.LetterKey),
            Descriptor(TapAction.Key(")"))
                .svg(R.drawable.icons_main_keys_brackets_round_right).ratio(Ratio.DoubleLetterKey)
                .theme(Theme.LetterKey),
            Descriptor(TapAction.Key("\\Rightarrow\\:"))
                .svg(R.drawable.icons_chemistry_arrow).ratio(Ratio.DoubleLetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("_{}", 1))
                .svg(R.drawable.icons_chemistry_underscore).ratio(Ratio.DoubleLetterKey)
                .theme(Theme.LetterKey)
        ),
        listOf(
            Descriptor(TapAction.Key("1")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("2")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("3")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("4")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("5")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("6")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("7")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("8")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("9")).ratio(Ratio.LetterKey).theme(Theme.LetterKey),
            Descriptor(TapAction.Key("0")).ratio(Ratio.LetterKey).theme(Theme.LetterKey)
        )
    ), context = context, attrs = attrs, defStyleAttr = defStyleAttr,
    separators = SeparatorStyle.ThickTransparent
)
