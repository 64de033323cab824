/*
 * Lists the keyboards that can be switched to: math, letters and chemistry.
 */
package com.dralaro.symbolablibrary.ui.keypad

enum class AvailableKeyboardType {
    Math, ABC, Chemistry
}
