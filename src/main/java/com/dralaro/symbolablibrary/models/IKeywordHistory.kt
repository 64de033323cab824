/*
 * Exposes keyword history items and accepts new keywords through enqueue.
 */
package com.dralaro.symbolablibrary.models

interface IKeywordHistory {
    val items: List<KeywordHistoryItem>
    fun enqueue(keyword: String)
}
