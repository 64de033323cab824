/*
 * Mutable notification record whose id Gson reads from the JSON key "_id", plus a fixed table from
 * template names to Android string resources. The template string can serve as a key into
 * templateLookup. A name missing from the table makes get return null, so callers must handle that
 * case.
 */
package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.annotations.SerializedName
import com.dralaro.symbolablibrary.R

import java.util.Date

class UserNotification {
    /**
     * Empty constructor lets the object be created with no arguments; every field then starts at
     * its default.
     */
    constructor() {}

    @SerializedName("_id")
    var id: String? = null
    /**
     * Typed as the UserNotificationType enum, which also supplies the icon file for each category.
     */
    var type: UserNotificationType? = null
    var seen: Boolean = false
    var dismissed: Boolean = false
    var str1: String? = null
    var str2: String? = null
    var template: String? = null
    var url: String? = null
    var date: Date? = null
    var groupId: String? = null
    var udid: String? = null

    /**
     * Each instance builds its own copy of this map. Keys are exact strings, so a lookup succeeds
     * only on a case-sensitive match with the spelling written here, and each value is a resource
     * id from R.
     */
    val templateLookup = mapOf(
        Pair("GroupAddedNotication", R.string.GroupAddedNotication),
        Pair("GroupJoinedNotification", R.string.GroupJoinedNotification),
        Pair("MultiGroupJoinedNotification", R.string.MultiGroupJoinedNotification),
        Pair("GroupRemoveNotification", R.string.GroupRemoveNotification),
        Pair("AssignedQuizNotification", R.string.AssignedQuizNotification),
        Pair("AssignedTaskNotification", R.string.AssignedTaskNotification),
        Pair("SubmittedQuizNotification", R.string.SubmittedQuizNotification),
        Pair("MultiSubmittedQuizNotification", R.string.MultiSubmittedQuizNotification),
        Pair("SubmittedTaskNotification", R.string.SubmittedTaskNotification),
        Pair("MultiSubmittedTaskNotification", R.string.MultiSubmittedTaskNotification),
        Pair("TipNotification", R.string.TipNotification),
        Pair("NotebookCommentNotification", R.string.NotebookCommentNotification),
        Pair("MultiNotebookCommentNotification", R.string.MultiNotebookCommentNotification),
        Pair("GroupCommentNotification", R.string.GroupCommentNotification),
        Pair("MultiGroupCommentNotification", R.string.MultiGroupCommentNotification)
    )
}
