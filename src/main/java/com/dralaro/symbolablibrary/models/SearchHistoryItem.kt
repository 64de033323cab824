/*
 * Describes one history entry: what the user typed, an optional display form and dralaroQuestion,
 * a topic and the time it was created. display and query fall back to userInput when their
 * optional field is null.
 */
package com.dralaro.symbolablibrary.models

import java.util.ArrayList
import java.util.Date

/**
 *  A single entry of the search history
 */
open class SearchHistoryItem(userInput: String, queryDisplay: String? = null, dralaroQuestion: String? = null) {

    /**
     * Copies the strings and topic; savedOn becomes the time of copying.
     */
    constructor(existing: SearchHistoryItem) : this(existing.userInput, existing.queryDisplay, existing.dralaroQuestion) {
        this.topic = existing.topic
    }

    var queryDisplay: String? = queryDisplay
    var dralaroQuestion: String? = dralaroQuestion
    var userInput: String = userInput
    var topic: String? = null
    var savedOn: Date = Date()

    companion object {
        // Each string becomes an entry with only userInput set, in the same order; an empty list
        // gives an empty result.
        fun convertFromStringArray(from: List<String>): MutableList<SearchHistoryItem> {
            val count = from.size
            val result = ArrayList<SearchHistoryItem>(count)
            for (k in 0 until count) {
                result.add(SearchHistoryItem(from.get(k)))
            }
            return result
        }
    }

    val display: String get() =  queryDisplay ?: userInput

    val query: String get() = dralaroQuestion ?: userInput

}
