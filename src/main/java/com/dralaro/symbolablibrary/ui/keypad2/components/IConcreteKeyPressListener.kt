/*
 * Callback a keypad view invokes on tap, carrying its action.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import com.dralaro.symbolablibrary.ui.keypad2.TapAction

interface IConcreteKeyPressListener
{
    val tapAction: TapAction
    fun keyTapped()
}
