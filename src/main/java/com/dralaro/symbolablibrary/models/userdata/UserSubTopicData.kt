/*
 * Holds one subtopic's progress as mutable properties, adding correct-answer targets, completion
 * flags and adaptive batch positions to the inherited totals.
 */
package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.annotations.SerializedName
import java.util.Date

class UserSubTopicData : UserSummaryData(){
    
    @SerializedName("_id")
    var id: String? = null
    var subject: String? = null
    var topic: String = ""
    var subTopic: String? = null
    
    var url: String? = null
    var udid: String? = null
    var level: String? = null
    var lastAccess: Date? = null
    
    var groupId: String? = null
    
    /**
     * Both counters are plain fields, and nothing here sets isFinished when they meet.
     */
    var currentCorrect = 0
    var requiredCorrect = 0

    var problemsTotal = 0
    
    var isFinished = false
    var isAttempted = false
    
    var cancelled = false
    var isAdaptive = false
    var adaptiveBatchIndex = 0
    var adaptiveBatchIntraIndex = 0
}
