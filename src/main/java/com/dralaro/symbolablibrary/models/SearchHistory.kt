/*
 * Keeps an ordered search history of at most ten entries, oldest first, saved as JSON through the
 * injected Persistence. The constructor loads the saved queue, or converts the older
 * list-of-strings format, drops blank entries, strips surrounding quotes, trims to the limit and
 * writes the result back. enqueue appends a new query, or moves a repeated question to the end,
 * evicting the oldest entry when full; it keeps an entry only if its query renders in a LaTeXView
 * without a parse error. Most changes end in saveToPersistence, which rewrites the whole JSON and
 * notifies observers with "SearchHistoryUpdated".
 */
package com.dralaro.symbolablibrary.models

import android.content.Context
import android.util.Log
import com.agog.mathdisplay.parse.MTParseErrors
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.latex.LaTeXView
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.log
import bolts.Task
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale

class SearchHistory(private val application: IApplication) : ISearchHistory, KoinComponent {
    /**
     * Resolved through Koin, so a Persistence definition must be registered before this class is
     * built.
     */
    private val persistence: Persistence = get()
    private var notSynchronizedItems = ArrayList<SearchHistoryItem>()
    override var items: MutableList<SearchHistoryItem> = Collections.synchronizedList(notSynchronizedItems)
    /**
     * Upper bound on items; isFull compares with >= and the constructor trims down to it.
     */
    private val maxSize = 10;

    init {
        // From here on items is this plain list, whose capacity of 10 matches maxSize.
        items = ArrayList(10)

        // load up the json string with the contents we should have saved into persistence;
        // the old format stored an array of strings
        // first deal with new and old

        val historyQueue: String? = persistence.historyQueue
        // Assigned exactly once in each branch below; elements are nullable because parsed JSON
        // can hold null entries.
        val newSearchHistoryArray: List<SearchHistoryItem?>
        // Set when the old-format queue was converted, so that key can be cleared once the new
        // format is written.
        var irrelevant = false

        if (historyQueue == null) {
            // migrate any old version
            val oldHistoryQueue: String? = persistence.oldHistoryQueue
            // No queue in the new format: the older array of plain strings is read instead, if
            // present.
            if (oldHistoryQueue != null) {
                val json = Gson()
                // Each old string becomes an item with only userInput set, so its query falls back
                // to that text.
                newSearchHistoryArray = SearchHistoryItem.convertFromStringArray(
                    json.fromJson(oldHistoryQueue, object : TypeToken<List<String>>() {}.type))
                irrelevant = true
            } else {
                // Neither format saved yet: the history starts empty.
                newSearchHistoryArray = listOf()
            }
        } else {
            // the first converter that parses the saved queue wins
            var parsedItems = listOf(
                // plain converter
                Gson(),
                // converter that also accepts the saved date formats
                GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create(),
            ).asSequence().mapNotNull { converter ->
                try {
                    // The sequence is lazy, so the converter with DateDeserializer runs only when
                    // the plain one throws or returns null (for example for JSON "null");
                    // mapNotNull skips both outcomes.
                    converter.fromJson<List<SearchHistoryItem>>(
                        historyQueue,
                        object : TypeToken<List<SearchHistoryItem>>() {}.type
                    )
                } catch (e: Exception) {
                    // A failed parse is reported to Crashlytics and mapped to null, so the next
                    // converter gets a try.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.toString()
                    null
                }
            }.firstOrNull()

            // Both converters failed: fall back to an empty history instead of throwing from the
            // constructor.
            if (parsedItems == null) {
                parsedItems = listOf()
            }

            newSearchHistoryArray = parsedItems
        }

        // Drops null or blank entries and unquotes the rest, in their saved order.
        val searchHistory = removeExtraChars(newSearchHistoryArray)

        this.items.addAll(searchHistory)

        // For example, 13 loaded items lead to three dequeue calls that remove the three oldest,
        // each also saving.
        while (this.items.size > maxSize) {
            dequeue()
        }

        // save the settings
        this.saveToPersistence()

        // The old key is cleared only after the converted items have been written in the new
        // format.
        if (irrelevant) {
            persistence.oldHistoryQueue = null
        }

        saveToPersistence()
    }

    /**
     * Loading runs synchronously in init, so setup is reported as an already finished task.
     */
    override val completedSetup = Task.forResult<Void>(null).makeVoid()

    /**
     * Mutates each kept item in place; the null check guards userInput even though its type is
     * non-null, since parsed JSON can leave it unset.
     */
    private fun removeExtraChars(items: List<SearchHistoryItem?>): MutableList<SearchHistoryItem> {
        val modifiedHistoryContainer = mutableListOf<SearchHistoryItem>()
        items.forEach {
            if (it?.userInput != null && it.userInput.length > 0) {
                it.userInput = deQuoteString(it.userInput)
                modifiedHistoryContainer.add(it)
            }
        }
        return modifiedHistoryContainer
    }


    /**
     * Strips one surrounding pair only: "\"x^2\"" becomes "x^2", while a lone quote (length 1) is
     * returned unchanged.
     */
    private fun deQuoteString(s: String): String {
        var local = s
        if (local.length >= 2 && local.first() == '"' && local.last() == '"') {
            // Get the substring between the quotes
            local = local.substring(1, local.length - 1)
        }
        return local
    }

    /**
     * Drops the entries whose formula can no longer be rendered
     */
    override fun checkAllItemsForErrors(context: Context) {
        // Starts from a finished task so the filtering runs on the UI thread executor, where the
        // LaTeXView instances are created; onTaskCompleted then logs any fault and saves.
        Task.forResult("")
            .continueWith(Task.UI_THREAD_EXECUTOR) { removeUnrenderableItems(context, it) }
            .continueWith { onTaskCompleted(this, it) }
    }

    fun removeUnrenderableItems(context: Context, task: Task<*>?) {
        // Keeps the surviving items in their original order.
        val validItems = items.filter { item -> checkItemForRenderingErrors(context, item) }
        items.clear()
        items.addAll(validItems)
    }

    /**
     * Writes the full list as JSON, then tells observers the history changed.
     */
    private fun saveToPersistence() {
        persistence.historyQueue = convertToJson()
        persistence.historyQueue
        application.eventListener.notifyObservers("SearchHistoryUpdated")
    }

    private fun convertToJson(): String {
        val gsonBuilder = Gson()
        // Serialized as a JSON array, the same shape the constructor reads back as a List of
        // items.
        val string1 = gsonBuilder.toJson(items.toTypedArray())
        return string1
    }

    /**
     * Adds a query to the history; an existing entry with the same question is moved to the end
     */
    fun enqueue(context: Context, display: String, dralaroQuestion: String, topic: String?) {
        // Replaces LaTeX "\:" spacing with plain spaces, e.g. "x\:+\:1" becomes "x + 1".
        val collapsedDisplay = display.replace("\\:", " ")
        var searchHistoryItem: SearchHistoryItem
        // Duplicates are matched on dralaroQuestion only, not on the displayed text.
        val duplicateItem = checkIfItemExists(dralaroQuestion)
        if (duplicateItem == null) {
            // The collapsed display serves as both userInput and queryDisplay.
            searchHistoryItem = SearchHistoryItem(collapsedDisplay, collapsedDisplay, dralaroQuestion)
            searchHistoryItem.topic = topic

            if (checkItemForRenderingErrors(context, searchHistoryItem)) {
                // Evicting first keeps the size within maxSize: 10 items drop to 9, then the new
                // one brings it back to 10.
                if (isFull()) {
                    dequeue()
                }
                items.add(searchHistoryItem)
            }
        } else {
            // The copy keeps the stored strings and topic, not the topic argument, and gets a
            // fresh savedOn time.
            searchHistoryItem = SearchHistoryItem(duplicateItem)
            if (checkItemForRenderingErrors(context, searchHistoryItem)) {
                // SearchHistoryItem does not override equals, so this removes that exact instance;
                // adding the copy moves the question to the newest position.
                val replaced = items.remove(duplicateItem);
                try {
                    items.add(searchHistoryItem)
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Logs the failed add together with whether the removal succeeded.
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "SearchHistory", e.message + ", remove=" + replaced)
                }
            }
        }

        // Saves and notifies even when the item was rejected for a rendering error.
        saveToPersistence()
    }

    /**
     * Entries with a null dralaroQuestion, such as migrated ones, never match.
     */
    private fun checkIfItemExistsDralaroQuestion(collapsedDisplay: String): SearchHistoryItem? {
        // Returns the first match in list order, oldest first.
        val element = items.find { item ->
            item.dralaroQuestion.equals(collapsedDisplay)
        }
        element?.query
        return element
    }


    private fun checkIfItemExists(collapsedDisplay: String): SearchHistoryItem? {
        checkIfItemExistsDralaroQuestion(collapsedDisplay)?.let { return it }
        return null
    }

    /**
     * Renders the item's query (dralaroQuestion, else userInput) in a throwaway LaTeXView; the
     * result is true only when lastError is ErrorNone, and any exception counts as false.
     */
    private fun checkItemForRenderingErrors(context: Context, searchHistoryItem: SearchHistoryItem): Boolean {
        var goodrendering = false
        try {
            val view = LaTeXView(context)
            view.formula = searchHistoryItem.query
            goodrendering = view.lastError.errorcode == MTParseErrors.ErrorNone
            if (!goodrendering) {
                FirebaseCrashlytics.getInstance().log("Error parsing/rendering Latex view from history: " + view.lastError.errordesc)
            }
        } catch (exc: Exception) {
            FirebaseCrashlytics.getInstance().log("Error create Latex view from history: " + exc.message)
        }
        return goodrendering
    }

    private fun isFull(): Boolean {
        return items.size >= maxSize
    }

    /**
     * Removes the oldest item from the queue
     *
     * @return the item that is now at the head of the queue
     */
    private fun dequeue(): SearchHistoryItem? {
        // An empty queue returns null without saving.
        if (items.isEmpty()) {
            return null
        }
        // Index 0 holds the oldest entry, because enqueue always appends at the end.
        items.removeAt(0)

        saveToPersistence()
        return peek()
    }

    private fun peek(): SearchHistoryItem? {
        if (items.isEmpty()) {
            return null
        }
        return items.first()
    }

    companion object {
        private const val TAG = "SearchHistory"

        /** The end of checkAllItemsForErrors, after the items were filtered. */
        fun onTaskCompleted(history: SearchHistory, task: Task<*>) {
            // The history is saved whether or not the filtering step failed.
            if (task.isFaulted) {
                FirebaseCrashlytics.getInstance().log(Log.WARN, "SearchHistory",
                    "Failed to gather canonical notebook queries")
                FirebaseCrashlytics.getInstance().recordException(task.error)
            }
            history.saveToPersistence()
        }
    }

    /**
     * Tries each pattern in order with Locale.US, 12-hour with an AM/PM marker first, then
     * 24-hour; the first one that parses wins. If none fits, JsonParseException makes the
     * constructor's second converter fail too, so the history falls back to empty.
     */
    class DateDeserializer : JsonDeserializer<Date?> {
        private val DATE_FORMATS = arrayOf(
            "MMM d, yyyy hh:mm:ss aaa",
            "MMM d, yyyy HH:mm:ss"
        )

        override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): Date? {
            // A missing element yields no date rather than an error.
            if (element == null) {
                return null
            }
            for (DATE_FORMAT: String in DATE_FORMATS) {
                try {
                    return SimpleDateFormat(DATE_FORMAT, Locale.US).parse(element.asString)
                } catch (e: ParseException) {
                    Log.w(TAG, "Exception parsing date", e)
                }
            }
            throw JsonParseException("Cannot parse date: \"" + element.asString + "\". Supported formats: " + Arrays.toString(DATE_FORMATS))
        }
    }

    override fun clear() {
        // Saving afterwards stores an empty JSON array.
        items.clear()
        saveToPersistence()
    }

    override fun toString() : String {
        return items.toString()
    }

}
