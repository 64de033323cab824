/*
 * Holds aggregate quiz figures such as counts, averages and time totals; scoreAve alone is a
 * Double, the other averages are whole numbers.
 */
package com.dralaro.symbolablibrary.models.userdata

class QuizStats {
    var count: Int = 0
    var timeAve: Int = 0
    var scoreAve: Double = 0.0
    var correctCount: Int = 0
    var partiallyCorrectCount: Int = 0
    var totalTime: Int = 0
    var problemsCount: Int = 0
    var submitted: Int = 0
    var partiallyCorrectAve: Int = 0
    var correctAve: Int = 0
    var noData: Boolean = false
}
