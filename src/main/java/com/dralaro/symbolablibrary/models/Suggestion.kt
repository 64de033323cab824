/*
 * Plain holder for one search suggestion; fields default to null or zero, and the origin defaults
 * to Suggestion.
 */
package com.dralaro.symbolablibrary.models

class Suggestion() {
    var bucketName: String? = null
    var nornalPop: Float = 0.0f
    var priority: Int = 0
    var display: String? = null
    var search: String? = null
    var pop: Int = 0
    var origin: SuggestionOrigin = SuggestionOrigin.Suggestion
}
