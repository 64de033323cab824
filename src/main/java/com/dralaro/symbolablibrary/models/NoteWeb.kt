/*
 * A Gson model of a note as stored on the web, with describe building a one-line text from most of
 * its fields.
 */
package com.dralaro.symbolablibrary.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.util.Date

class NoteWeb {
    var _id: String? = null
    var date: Date? = null
    var display: String? = null
    var graph: JsonObject? = null
    var isFavorite: Boolean? = null
    var lastChange: Date? = null
    var notes: String? = null
    var problem: String? = null
    var savedFrom: String? = null

    /**
     * Maps the JSON key "dralaro_question".
     */
    @SerializedName("dralaro_question")
    var dralaroQuestion: String? = null
    var topic: String? = null
    var url: String? = null
    /**
     * Defaults to an empty list, so describe can join it when a note is built without tags.
     */
    var tags: List<String> = listOf()

    /**
     * Null fields print as "null", graph and topic are left out, and the type label shows
     * savedFrom.
     */
    fun describe(): String {
        return "id: " + _id + ", " +
                "type: " + savedFrom + ", " +
                "isFavorite: " + isFavorite + ", " +
                "problem: " + problem + ", " +
                "dralaroQuestion: " + dralaroQuestion + ", " +
                "display: " + display + ", " +
                "lastChange: " + lastChange + ", " +
                "date: " + date + ", " +
                "notes: " + notes + ", " +
                "url: " + url + ", " +
                "tags: [${tags.joinToString()}]"
    }


}
