/*
 * Keeps a most-recent-first list of up to 20 keyword commands, persisted as JSON in
 * Persistence.keywordQueue. Loading tries a plain Gson parser first, then one that uses
 * SearchHistory.DateDeserializer for Date fields. Writing always uses plain Gson, so the save in
 * the constructor rewrites the stored text in that form. enqueue moves a repeated command to the
 * front instead of adding a copy.
 */
package com.dralaro.symbolablibrary.models

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.interfaces.IApplication
import java.util.Date

class KeywordHistory(private val application: IApplication) : IKeywordHistory, KoinComponent {

    override var items: ArrayList<KeywordHistoryItem> = ArrayList()

    /**
     * Must come before the init block, which reads it, because initializers run in declaration
     * order.
     */
    private val persistence: Persistence = this.getKoin().get<Persistence>()

    init {
        val json = persistence.keywordQueue

        if (json == null) {
            items = ArrayList()
        } else {
            val notEscapedDatesAndBackslashesGson = Gson()
            val escapedDatesGsonBuilder = GsonBuilder()
            escapedDatesGsonBuilder.registerTypeAdapter(Date::class.java, SearchHistory.DateDeserializer())
            val unescapedDatesGson = escapedDatesGsonBuilder.create()
            val gsons = arrayOf(notEscapedDatesAndBackslashesGson, unescapedDatesGson)
            // Try each parser in turn and keep the first result that parses
            for (gson in gsons) {
                // A parser that throws or yields null is skipped. If both fail, items stays empty
                // and the save below stores an empty array.
                val parsed = parseKeywordItems(json, gson)
                if (parsed != null) {
                    this.items = ArrayList(parsed)
                    break
                }
            }
        }

        while (this.items.size > MAX_RECENT_KEYWORDS) dequeue()

        saveToPersistence()
    }

    companion object {
        private const val TAG = "KeywordHistory"

        private const val MAX_RECENT_KEYWORDS = 20

        private fun parseKeywordItems(json:String, gson: Gson) : List<KeywordHistoryItem>? {
            return try {
                val type = object : TypeToken<List<KeywordHistoryItem>>() {}.type
                gson.fromJson(json, type)
            } catch (e: Exception) {
                // Parse failures are reported to Crashlytics instead of being thrown, so the
                // caller falls through to the next parser.
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }

    private fun convertToJson(): String {
        val gson = Gson()
        return gson.toJson(items.toTypedArray())
    }

    private fun dequeue() {
        if (items.isNotEmpty()) {
            items.removeAt(items.size - 1)
            saveToPersistence()
        }
    }

    private fun saveToPersistence() {
        persistence.keywordQueue = convertToJson()
        persistence.keywordQueue
    }

    @Synchronized
    override fun enqueue(newCommand: String) {
        val newItem = KeywordHistoryItem(newCommand)
        // Example: with "sin" at index 5, it is removed and reinserted at 0. The size is
        // unchanged, so nothing is evicted.
        val matchingIndex = items.indexOfFirst { it == newItem }
        if (matchingIndex >= 0) {
            items.removeAt(matchingIndex)
        } else {
            // For a new command on a full list of 20, one item is dropped from the end, and the
            // insert brings the count back to 20.
            while (items.size >= MAX_RECENT_KEYWORDS) {
                dequeue()
            }
        }

        items.add(0, newItem)

        saveToPersistence()
    }

    override fun getKoin(): Koin {
        return GlobalContext.get()
    }
}
