/*
 * Holds one quiz's record as mutable properties, adding identity, timing, type, level and topic
 * details to the inherited score totals and problem list.
 */
package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.annotations.SerializedName
import java.util.Date

class UserQuizData : UserSummaryData() {
    
    /**
     * Gson reads and writes this property under the JSON key _id.
     */
    @SerializedName("_id")
    var id: String? = null
    var name: String? = null
    var nameTranslation: String? = null
    
    /**
     * Start and end times are each kept as both a Date and a Long, set independently.
     */
    var start: Date? = null
    var startLong: Long = 0
    
    var end: Date? = null
    var endLong: Long = 0
    
    var completed = false
    var quizType = QuizType.Custom
    
    var problemsCount = 0

    var analysis: PairString? = null

    var udid: String? = null
    var level: String? = null
    var levelTranslation: String? = null
    
    var groupName: String? = null
    
    var display: String? = null
    var shortDisplay: String? = null

    var topic: String = ""
    var topicTranslation: String? = null
    var subject: String? = null

    var quizName: String? = null
    var groupId: String? = null
    var originalQuizId: String? = null

    var assigned = false
    var cancelled = false
}
