/*
 * Mutable record of one problem's text, solution and a user's work on it, including counters,
 * attempts and dates.
 */
package com.dralaro.symbolablibrary.models.userdata

import java.util.Date

class UserProblemData {
    var problem: String? = null
    var problemTranslation: String? = null
    var problemDisplay: String? = null
    var solution: String? = null
    var hints: Int = 0
    var skips: Int = 0
    var graphViews: Int = 0
    var isFav: Boolean = false
    var correct: Boolean = false
    /**
     * Nullable, so a null list and an empty list remain different states.
     */
    var attempts: List<String>? = null
    var partiallyMsg: String? = null
    var seconds: Int= 0
    var stats: AggregatedProblemData? = null
    var date: Date? = null
    var lastModified: Date? = null
    /**
     * Nullable Int, so an unset batch index stays null instead of 0.
     */
    var batchIndex: Int?=null

    /**
     * Starts false for every new instance.
     */
    var seenInThisQuizSession: Boolean = false
}
