package com.dralaro.symbolablibrary.models

import android.content.Context
import tasks.PendingResult

interface ISearchHistory {
    fun clear()
    val items: List<SearchHistoryItem>
    fun checkAllItemsForErrors(context: Context)
    val completedSetup : PendingResult

    companion object {
        /**
         * Posting and observing code must agree on this exact string.
         */
        const val SearchHistoryUpdatedEvent: String = "SearchHistoryUpdated"
    }
}
