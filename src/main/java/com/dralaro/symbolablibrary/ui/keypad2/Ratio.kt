/*
 * Sizing rules that measureSpecsForRatio turns into key measure specs.
 */
package com.dralaro.symbolablibrary.ui.keypad2

enum class Ratio {
    Square, FixedSquare, LetterKey, DoubleLetterKey, Unbounded, TwoThirdsHeight
}
