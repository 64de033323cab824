/*
 * Holds totals for one problem. Every counter starts at zero, and problem stays null until
 * assigned.
 */
package com.dralaro.symbolablibrary.models.userdata

class AggregatedProblemData () {

    var secondsTotal: Long = 0
    var correctTotal: Long = 0
    var hintsTotal: Long = 0
    var graphViewsTotal: Long = 0
    var skippedTotal: Long = 0
    var users: Long = 0
    var isQuizProblem: Boolean = false
    var problem: String? = null
}
