package com.dralaro.symbolablibrary.ui.keypad

/**
 * Told which Key was picked in a LongPressKeyDetailView.
 */
interface LongKeyPressDetailViewListener {
    fun keyPressed(key: Key)
}
