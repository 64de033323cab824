/*
 * Receives each tapped key's action and requests to close open popups.
 */
package com.dralaro.symbolablibrary.ui.keypad2

interface IKeyPressListener {
    fun keyPressed(key: TapAction)
    fun dismissAllPopups()
}
