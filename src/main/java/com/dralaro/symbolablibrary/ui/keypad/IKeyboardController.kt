/*
 * Declares what a keypad controller handles: key presses, section and keyboard switches, the Go
 * button, popups and input sent to a web view. It also exposes an optional listener.
 */
package com.dralaro.symbolablibrary.ui.keypad

interface IKeyboardController {

    val keyboardControllerListener: IKeyboardControllerListener?

    fun onKeyPressed(keyId:Int)
    fun onKeyPressed(keyId:Int, isFromLongPress:Boolean)

    fun onSectionChanged(section: Section, animate:Boolean)
    fun onGoPressed()
    fun showKeyboard(includeStepsAndGo: Boolean)
    fun dimGo(doDim: Boolean)
    fun onSwitchKeyboard(keyboardType: AvailableKeyboardType)
    fun inputToWebview(input: String, highlightIndex: Int)
    fun dismissPopups()
}
