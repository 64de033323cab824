/*
 * Progress of one subtopic: zero percent, unattempted and unfinished until set.
 */
package com.dralaro.symbolablibrary.models.userdata

class DashboardSubTopic () {
    var progressPercentage: Int = 0
    var isAttempted: Boolean = false
    var isFinished: Boolean = false
    var id: String? = null
}
