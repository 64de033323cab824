/*
 * Named appearance styles for keys; no behaviour is defined here.
 */
package com.dralaro.symbolablibrary.ui.keypad2

enum class Theme {
    GrayBlack, GrayRed, White, ControlKey, WhiteGray, GO, KeyboardSelection, KeywordCategory, LetterKey
}
