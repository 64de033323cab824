/*
 * Abstract base with the score, answer, hint and graph-view totals and the problem list that quiz
 * and subtopic records share.
 */
package com.dralaro.symbolablibrary.models.userdata

abstract class UserSummaryData {
    var score = 0.0
    var correctTotal = 0
    var incorrectTotal = 0
    var attemptsTotal = 0
    var answeredTotal = 0

    var hintsTotal = 0
    var graphViewsTotal = 0

    var partiallyCorrectTotal = 0
    var skippedTotal = 0

    var problems: List<UserProblemData> = emptyList()
}
