/*
 * Exposes keypad history items and accepts new keys through enqueue.
 */
package com.dralaro.symbolablibrary.models

import com.dralaro.symbolablibrary.ui.keypad2.TapAction

interface IKeypadHistory {
    val items: List<KeypadHistoryItem>
    fun enqueue(key: TapAction.Key)
}
