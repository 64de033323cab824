/*
 * Shows keys from the keypad history in a fixed grid of four rows of seven. The grid starts empty
 * and is rebuilt on each refresh call.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet

import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.KeyLibrary
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

class RecentKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeypadPanel(listOf(), context, attrs, defStyleAttr, SeparatorStyle.HairlineDark) {
    /**
     * Returns true when no history item produced a descriptor. The grid is still reloaded in that
     * case, as 28 blank spacers.
     */
    fun refresh(): Boolean {
        val blank = Descriptor(TapAction.NoActionSpacer).theme(Theme.GrayBlack)
        // Persisted keys that descriptorFromPersistedKeyValue maps to null are dropped silently.
        val allDescriptors = application
            .keypadHistory
            .items
            .mapNotNull { item -> KeyLibrary.descriptorFromPersistedKeyValue(item.key) }
        val isEmpty = allDescriptors.isEmpty()

        // Only the first four chunks are read, so at most 28 keys show. With 10 items the chunks
        // hold 7 and 3 keys, so row 1 gets 4 blanks and rows 2 and 3 are all blank.
        val chunks = allDescriptors
            .chunked(7)
            .toMutableList()

        // Four rows of seven keys, padded with blank spacers
        loadDescriptors((0 until 4).map { row ->
            if (chunks.size > row) {
                if (chunks[row].size < 7) {
                    chunks[row] + List(7 - chunks[row].size) { blank }
                } else {
                    chunks[row]
                }
            } else {
                List(7) { blank }
            }
        })

        return isEmpty
    }
}
