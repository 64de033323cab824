/*
 * Caller tag; the boolean popup echoes it back to filter results.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

enum class InputPopupSource
{
    Input,
    Verify
}
