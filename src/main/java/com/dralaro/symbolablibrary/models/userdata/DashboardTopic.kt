/*
 * One topic whose subtopics are keyed by string. Both flags start false, and subTopics stays null
 * until assigned.
 */
package com.dralaro.symbolablibrary.models.userdata

import java.util.HashMap

class DashboardTopic () {
    var isAttempted: Boolean = false
    var isFinished: Boolean = false
    var id: String? = null
    var display: String? = null
    var subTopics: HashMap<String, DashboardSubTopic>? = null
}
