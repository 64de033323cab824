package com.dralaro.symbolablibrary.ui.keypad

/**
 * Receives text typed on the keypad, navigation keys, and keyboard height and visibility changes.
 */
interface IKeyboardControllerListener {

    /**
     * When a key is pressed, a call will be made to this function
     * @param content Content to be appended
     * @param selectionStartBeforeAction The numerical index to the location before the append was made
     * @param beforeLeftParentheses A character to be used as a hint by systems to know if full questions need to be used
     */
    fun keypadDidType(content: String, selectionStartBeforeAction: Int, beforeLeftParentheses: String?, isAbsText: Boolean = false)

    /**
     * New line, back, go and the arrow keys each get their own callback rather than passing
     * through keypadDidType.
     */
    fun keypadNewLinePressed()
    fun keypadBackPressed()
    fun keypadGoPressed()
    fun keypadLeftPressed()
    fun keypadRightPressed()

    fun dismissPopups()

    /**
     * Keyboard height has been changed, inform listener to update.
     * @param keypadHeight New height of keyboard in pixels.
     */
    fun heightUpdated(keypadHeight: Int)

    /**
     * Inform the listener that keyboard is being brought out or put away.
     * @param isToggledOut Will be used to determine if keyboard is opening or dismissing.
     */
    fun keyboardWasToggled(isToggledOut: Boolean)
}
