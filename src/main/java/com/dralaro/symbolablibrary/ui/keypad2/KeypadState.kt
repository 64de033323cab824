package com.dralaro.symbolablibrary.ui.keypad2

/**
 * Class for holding remembered state of the keypad.
 */
class KeypadState {

    /**
     * Starts on the Basic math keyboard with shift off, the Recent keyword category and the first
     * rotating action.
     */
    var currentKeyboard : Keyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())
    var shiftPressed = false
    var lastKeywordCategory : Keyboard.KeywordCategory = Keyboard.KeywordCategory.Recent
    var rotatingButtonIndex = 0

}
