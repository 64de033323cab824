/*
 * Builds a six-row keypad panel with one key per row, each switching the math keyboard to one
 * keyword category: recent, algebra, geometry, calculus, matrix or functions. Every key uses the
 * same theme, two-thirds-height ratio and image margins, and differs only in its category and
 * icon. The descriptor rows and a dark hairline separator style go straight to the KeypadPanel
 * constructor, which does all layout and tap handling.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.ImageMargins
import com.dralaro.symbolablibrary.ui.keypad2.Keyboard
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

/**
 * JvmOverloads generates the (Context) and (Context, AttributeSet) constructors that Android needs
 * to inflate this panel from layout XML. The descriptor list is fixed here, so adding a category
 * means adding a row.
 */
class KeywordsSelectionPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeypadPanel(
    listOf(
        listOf(Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(Keyboard.KeywordCategory.Recent)))).theme(Theme.KeywordCategory).ratio(Ratio.TwoThirdsHeight).svg(R.drawable.icons_keywords_recently_used).margins(ImageMargins.KeywordSelection)),
        listOf(Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(Keyboard.KeywordCategory.Algebra)))).theme(Theme.KeywordCategory).ratio(Ratio.TwoThirdsHeight).svg(R.drawable.icons_keywords_algebra_keywords).margins(ImageMargins.KeywordSelection)),
        listOf(Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(Keyboard.KeywordCategory.Geometry)))).theme(Theme.KeywordCategory).ratio(Ratio.TwoThirdsHeight).svg(R.drawable.icons_keywords_geometry_keywords).margins(ImageMargins.KeywordSelection)),
        listOf(Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(Keyboard.KeywordCategory.Calculus)))).theme(Theme.KeywordCategory).ratio(Ratio.TwoThirdsHeight).svg(R.drawable.icons_keywords_calculus_keywords).margins(ImageMargins.KeywordSelection)),
        listOf(Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(Keyboard.KeywordCategory.Matrix)))).theme(Theme.KeywordCategory).ratio(Ratio.TwoThirdsHeight).svg(R.drawable.icons_keywords_matrices_keywords).margins(ImageMargins.KeywordSelection)),
        listOf(Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(Keyboard.KeywordCategory.Functions)))).theme(Theme.KeywordCategory).ratio(Ratio.TwoThirdsHeight).svg(R.drawable.icons_keywords_f_x_keywords).margins(ImageMargins.KeywordSelection)),
    ),
    context,
    attrs,
    defStyleAttr,
    SeparatorStyle.HairlineDark
)
