/*
 * Names the notebook tables and columns and turns query cursors into Note objects. noteFromCursor
 * reads the current row by column name, so the query must return every column in allEntryColumns,
 * plus TAGS when tags are wanted; otherwise getColumnIndexOrThrow throws IllegalArgumentException.
 * listFromCursor builds one Note per remaining row.
 */
package com.dralaro.symbolablibrary.models.database

import android.database.Cursor
import android.provider.BaseColumns
import java.util.Date

class NoteDb : BaseColumns {

    companion object {
        const val NOTE_ENTRIES_TABLE_NAME = "NOTEBOOKENTRY"
        const val ENTRIES_TAGS_TABLE_NAME = "NOTEBOOKENTRY_TAGS"

        // Note Entries
        const val COLUMN_REMOTE_ID = "REMOTEID"

        /**
         * Lists the same twelve columns that noteFromCursor reads. The constants declared below
         * are compile-time values, so using them before their declarations is fine.
         */
        val allEntryColumns = arrayOf(
            COLUMN_PROBLEM,
            COLUMN_SYMBOLABQUESTION,
            COLUMN_DISPLAY,
            COLUMN_REMOTE_ID,
            COLUMN_SAVEDFROM,
            COLUMN_TOPIC,
            COLUMN_LAST_CHANGE,
            COLUMN_LAST_CACHED,
            COLUMN_FAVORITE,
            COLUMN_GRAPH,
            COLUMN_NOTES,
            COLUMN_URL
        )

        const val COLUMN_PROBLEM = "PROBLEM"
        const val COLUMN_SYMBOLABQUESTION = "SYMBOLABQUESTION"
        const val COLUMN_DISPLAY = "DISPLAY"
        const val COLUMN_SAVEDFROM = "SAVEDFROM"
        const val COLUMN_TOPIC = "TOPIC"
        const val COLUMN_LAST_CACHED = "LASTCACHED"
        const val COLUMN_LAST_CHANGE = "LASTCHANGE"
        const val COLUMN_FAVORITE = "ISFAVORITE"
        const val COLUMN_GRAPH = "GRAPH"
        const val COLUMN_NOTES = "NOTES"
        const val COLUMN_URL = "URL"

        const val COLUMN_NOTEBOOKENTRY_REMOTEID = "NOTEBOOKENTRY_REMOTEID"
        const val COLUMN_TAG_TEXT = "TAG_TEXT"
    }

    fun noteFromCursor(cursor: Cursor, includeTags: Boolean = false): Note {
        return Note().apply {
            remoteId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMOTE_ID))
            dralaroQuestion =
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SYMBOLABQUESTION))
            problem = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PROBLEM))
            display = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DISPLAY))
            savedFrom = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SAVEDFROM))
            topic = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TOPIC))
            // Any stored value other than 1 reads as false.
            isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FAVORITE)) == 1
            // Timestamps are stored as epoch milliseconds, the unit Date(long) expects.
            lastCached = Date(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_CACHED)))
            lastChange = Date(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_CHANGE)))
            graph = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GRAPH))
            notes = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTES))
            url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL))

            if (includeTags) {
                // TAGS is a comma-joined string. For example, "algebra,,calc" gives {"algebra",
                // "calc"} and a null column gives an empty set. Pieces are not trimmed, so " calc"
                // keeps its space.
                val tags = cursor.getString(cursor.getColumnIndexOrThrow("TAGS")) ?: ""
                this.tags = tags.split(",").filter { it.isNotBlank() }.toSet()
            }
        }
    }

    fun listFromCursor(cursor: Cursor, includeTags: Boolean): List<Note> {
        val items = mutableListOf<Note>()
        // Reads from the cursor's current position onward; a fresh cursor starts before the first
        // row. The cursor is left open for the caller to close.
        while (cursor.moveToNext()) {
            items.add(noteFromCursor(cursor, includeTags))
        }
        return items
    }
}
