/*
 * Keeps a most-recent-first list of up to 28 distinct keypad keys, persisted as JSON in
 * Persistence.keypadQueue. The constructor loads and trims the stored list. enqueue adds new keys
 * at the front and evicts from the end, and every change is written back straight away.
 */
package com.dralaro.symbolablibrary.models

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.keypad2.KeyLibrary
import com.dralaro.symbolablibrary.ui.keypad2.TapAction

class KeypadHistory(private val application: IApplication) : IKeypadHistory, KoinComponent {

    override val items: ArrayList<KeypadHistoryItem> = ArrayList()

    /**
     * Resolved from the global Koin context at construction. It must stay above the init block,
     * since property initializers and init blocks run in declaration order.
     */
    private val persistence: Persistence = this.getKoin().get<Persistence>()

    init {
        val json = persistence.keypadQueue

        val items = if (json == null)
            listOf()
        else {
            val gson = Gson()
            val type = object : TypeToken<List<KeypadHistoryItem>>() {}.type
            gson.fromJson<List<KeypadHistoryItem>>(json, type)
        }

        this.items.addAll(items)

        // Index 0 is the newest, so trimming from the end drops the oldest keys, and each removal
        // saves again.
        while (this.items.size > MAX_RECENT_KEYS) {
            dequeue()
        }

        saveToPersistence()
    }

    private fun convertToJson(): String {
        val gson = Gson()

        val removedQuotes:String = gson.toJson(items.toTypedArray())

        return removedQuotes
    }

    private fun dequeue() {
        if (items.isNotEmpty()) {
            this.items.removeAt(this.items.size - 1)
            saveToPersistence()
        }
    }

    private fun saveToPersistence() {
        persistence.keypadQueue = convertToJson()
        persistence.keypadQueue
    }

    @Synchronized
    override fun enqueue(tapAction: TapAction.Key) {
        val command = KeyLibrary.createKeyForKey(tapAction)
        val newItem = KeypadHistoryItem(command)
        var matching = -1

        for (i in 0 until items.size) {
            if (items[i] == newItem) {
                matching = i
                break
            }
        }

        // A key already in the list is left in place, not moved to the front.
        if (matching >= 0) {
            return
        }

        // Evicts until there is room: with 28 items one is dropped, and the insert below brings
        // the count back to 28.
        while (items.size >= MAX_RECENT_KEYS) {
            dequeue()
        }

        items.add(0, newItem)

        saveToPersistence()
    }

    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    companion object {
        private const val TAG = "KeypadHistory"

        private const val MAX_RECENT_KEYS = 28
    }

}
