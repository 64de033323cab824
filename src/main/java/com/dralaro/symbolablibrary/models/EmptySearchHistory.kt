/*
 * A no-op ISearchHistory: setup counts as already finished, there are never items, and clear and
 * error checks do nothing.
 */
package com.dralaro.symbolablibrary.models

import android.content.Context
import bolts.Task

class EmptySearchHistory : ISearchHistory {

    override val completedSetup: Task<Void> get() {
        return Task.forResult<Void>(null).makeVoid()
    }

    override val items: List<SearchHistoryItem> get() = listOf()

    override fun clear() { }

    override fun checkAllItemsForErrors(context: Context) { }
}
