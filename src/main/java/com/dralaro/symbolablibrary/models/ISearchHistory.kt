/*
 * Contract for search history: list items, clear them, check them for errors with a Context, and
 * expose a completedSetup Task<Void>.
 */
package com.dralaro.symbolablibrary.models

import android.content.Context
import bolts.Task

interface ISearchHistory {
    fun clear()
    val items: List<SearchHistoryItem>
    fun checkAllItemsForErrors(context: Context)
    val completedSetup : Task<Void>

    companion object {
        const val SearchHistoryUpdatedEvent: String = "SearchHistoryUpdated"
    }
}
