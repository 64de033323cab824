/*
 * One subject whose topics are keyed by string. topics is null until assigned, not empty.
 */
package com.dralaro.symbolablibrary.models.userdata

import java.util.HashMap

class DashboardSubject () {
    var id: String? = null
    var display: String? = null
    var isSubjectAttempted: Boolean = false
    var topics: HashMap<String, DashboardTopic>? = null
}
