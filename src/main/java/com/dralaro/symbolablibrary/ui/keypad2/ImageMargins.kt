/*
 * Names the image margin presets a key view can be built with.
 */
package com.dralaro.symbolablibrary.ui.keypad2

enum class ImageMargins {
    ExtraLarge,
    Large,
    Small,
    KeywordSelection,
    Fraction,
    Differentials,
}
