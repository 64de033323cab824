/*
 * Holds one saved note as a mutable object read from the database. Every field is nullable except
 * tags, which stays empty unless read with includeTags.
 */
package com.dralaro.symbolablibrary.models.database

import java.util.Date

open class Note {
    var remoteId: String? = null
    var dralaroQuestion: String? = null
    var problem: String? = null
    var display: String? = null
    var savedFrom: String? = null
    var topic: String? = null
    var lastCached: Date? = null
    var lastChange: Date? = null
    var isFavorite: Boolean? = null
    var graph: String? = null
    var notes: String? = null
    var url: String? = null
    var tags: Set<String> = emptySet()
}
