/*
 * Builds a one-row panel of five keys that switch to a math keyboard (recents, functions, basic,
 * algebra, keywords) instead of inserting text. The constructor wraps the single descriptor list
 * in listOf because KeypadPanel takes a list of lists.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.Keyboard
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel

/**
 * Separator style and fillHeight are not passed, so KeypadPanel's values for omitted arguments
 * apply. keyboardDescriptors runs once per construction.
 */
class KeyboardSelectionPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    KeypadPanel(listOf(keyboardDescriptors()), context, attrs, defStyle) {

    companion object {
        /**
         * Each key wraps a Keyboard.MathKeyboard in Keyboard.Math inside TapAction.SwitchKeyboard
         * and uses Theme.KeyboardSelection. The Keywords entry is built with a null argument.
         */
        private fun keyboardDescriptors(): List<Descriptor> {
            return listOf(
                Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Recents())))
                    .svg(R.drawable.icons_keywords_recently_used)
                    .theme(Theme.KeyboardSelection),
                Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Functions())))
                    .svg(R.drawable.icons_keyboards_functions)
                    .theme(Theme.KeyboardSelection),
                Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Basic())))
                    .svg(R.drawable.icons_keyboards_basic)
                    .theme(Theme.KeyboardSelection),
                Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Algebra())))
                    .svg(R.drawable.icons_keyboards_algebra)
                    .theme(Theme.KeyboardSelection),
                Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Keywords(null))))
                    .svg(R.drawable.ic_icons_keyboards_keywords)
                    .theme(Theme.KeyboardSelection),
            )
        }
    }
}
