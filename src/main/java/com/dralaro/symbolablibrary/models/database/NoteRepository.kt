/*
 * Keeps a local SQLite copy of notes in the NOTEBOOKENTRY table and their tags in
 * NOTEBOOKENTRY_TAGS, and answers lookups, counts and filtered listings from it. insertNotes syncs
 * a server list in two passes: addAndUpdateExistingNotes inserts new notes, overwrites ones whose
 * server LASTCHANGE is newer and rebuilds every tag row, then removeDeletedNotes drops rows whose
 * REMOTEID is missing from that list. Filters are maps from a tag, topic or type to a selected
 * flag; getBlankFilter builds them from stored data with nothing selected, updateFilter reconciles
 * a saved filter with it, and getFilteredNotes turns the selected keys into SQL.
 */
package com.dralaro.symbolablibrary.models.database

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.interfaces.INoteRepository
import com.dralaro.symbolablibrary.models.NoteSelectionFilter
import com.dralaro.symbolablibrary.models.NoteWeb
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.utils.AppUtils
import com.dralaro.symbolablibrary.utils.log
import java.util.Date

class NoteRepository(private val dataController: DataController) : INoteRepository {

    /**
     * Turns cursor rows into Note values for getNoteWithQuery and getFilteredNotes.
     */
    private val noteDb = NoteDb()

    /**
     * Each server note gets its own transaction, so a note that throws is rolled back and logged
     * while the rest still land.
     */
    private fun addAndUpdateExistingNotes(database: SQLiteDatabase, entries: Array<NoteWeb>) {
        // clear the tags table; tags of every note are inserted again below
        database.delete("NOTEBOOKENTRY_TAGS", "", null)

        entries.forEach { note ->

            database.beginTransaction()
            try {
                val where = "REMOTEID == ?"
                val whereArgs = arrayOf(note._id)

                // Falls back to the creation date, then to the epoch, so the newness check below
                // always has a timestamp; a note with neither only gets written if it is not
                // stored yet.
                val lastChange = note.lastChange ?: note.date ?: Date(0L)
                val values = ContentValues().apply {
                    put("PROBLEM", note.problem)
                    put("SYMBOLABQUESTION", note.dralaroQuestion)
                    put("DISPLAY", note.display)
                    put("REMOTEID", note._id)
                    put("SAVEDFROM", note.savedFrom)
                    put("ISFAVORITE", note.isFavorite)
                    put("NOTES", note.notes)
                    put("TOPIC", note.topic)
                    put("URL", note.url)
                    put("LASTCHANGE", lastChange.time)
                    put("GRAPH", note.graph.toString())
                }

                // the note is in database?
                if (DatabaseUtils.queryNumEntries(database, "NOTEBOOKENTRY", where, whereArgs) > 0L) {

                    // has it been updated since last change?
                    val whereAndDate = where + " AND LASTCHANGE < ? "
                    val whereAndDateArgs = arrayOf(note._id, lastChange.time.toString())
                    // Updates only when the stored LASTCHANGE is strictly older: stored 1000 and
                    // incoming 2000 rewrites the row, while equal values leave it untouched, so a
                    // local change such as setFavoriteLocal survives until the server reports a
                    // newer one.
                    if (DatabaseUtils.queryNumEntries(
                        database,
                        "NOTEBOOKENTRY",
                        whereAndDate,
                        whereAndDateArgs
                    ) > 0L) {
                        database.update("NOTEBOOKENTRY", values, where, whereArgs)
                    }
                } else {
                    // The null column hack ISFAVORITE only matters for empty values, which the put
                    // calls above rule out.
                    database.insert(
                        "NOTEBOOKENTRY",
                        "ISFAVORITE",
                        values
                    )
                }

                // NOTEBOOKENTRY_TAGS table...
                val tags = note.tags
                // Tags are inserted for every incoming note, even unchanged ones, because the tag
                // table was emptied at the start.
                tags.forEach { tag ->
                    val valuesTag = ContentValues().apply {
                        put("NOTEBOOKENTRY_REMOTEID", note._id)
                        put("TAG_TEXT", tag)
                    }

                    database.insert(
                        "NOTEBOOKENTRY_TAGS", null,
                        valuesTag
                    )
                }
                // Without this call, endTransaction rolls back this note's rows, including its tag
                // rows.
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                // for now, just catch, log, and go to next note.
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Note could not be placed in database: $note")
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                database.endTransaction()
            }
        }
    }

    private fun count(): Long {
        return DatabaseUtils.queryNumEntries(dataController.readableDatabase, "NOTEBOOKENTRY", null)
    }

    private val noteOrderByClause: String
        get() = "LASTCHANGE DESC"

    /**
     * Returns the first row matching the selection, capped by the limit "1"; with no ordering,
     * which of several matches comes back is up to SQLite. The cursor is closed on both branches.
     */
    private fun getNoteWithQuery(queryWhere: String, args: Array<String>): Note? {
        val db = dataController.readableDatabase
        val cursor = db.query(
            "NOTEBOOKENTRY",
            NoteDb.allEntryColumns, queryWhere, args, null, null, null, "1"
        )
        return if (cursor.moveToFirst()) {
            noteDb.noteFromCursor(cursor).also { cursor.close() }
        } else {
            cursor.close()
            args.joinToString(", ")
            null
        }
    }

    /**
     * Keeps current's value for keys in both maps, drops keys only in current, and adds keys only
     * in other with other's value. Example: current {a:true, b:true} and other {b:false, c:false}
     * give onlyInCurrent {a}, onlyInOther {c:false} and the result {b:true, c:false}.
     */
    private fun mergeFilters(
        current: Map<String, Boolean>,
        other: Map<String, Boolean>
    ): Map<String, Boolean> {
        val onlyInCurrent = current - other.keys
        val onlyInOther = other - current.keys
        val merged = (current - onlyInCurrent.keys) + onlyInOther
        return merged
    }

    /// remove note remote id's from database that are not in notes list
    private fun removeDeletedNotes(database: SQLiteDatabase, entries: Array<NoteWeb>) {

        /// remote ids that should be in local database
        val remoteIdBuilder = StringBuilder()
        // Becomes true once the first id is appended, so ", " goes only before later ids.
        var isFirst = false

        // An empty entries array leaves the list empty, and SQLite treats NOT IN () as true for
        // every row, so every stored note is then deleted.
        entries.forEach {
            if (isFirst) {
                remoteIdBuilder.append(", ")
            } else {
                isFirst = true
            }
            // Quoted by sqlEscapeString because the list is spliced into the SQL text rather than
            // bound as arguments.
            remoteIdBuilder.append(DatabaseUtils.sqlEscapeString(it._id.toString()))
        }

        // select remote ids that exist in local database but not in remote server
        val cursor = database.query(
            "NOTEBOOKENTRY", arrayOf("REMOTEID"),
            "REMOTEID NOT IN ($remoteIdBuilder)", null, null, null, null
        )

        // Collects the stale ids as a second escaped, comma-separated list for the delete below.
        val currentNoteRemoteIds = StringBuilder()

        val cRemoteId = cursor.getColumnIndexOrThrow("REMOTEID")

        isFirst = false
        // build remote ids string to pass as part of delete statement
        while (cursor.moveToNext()) {
            val remoteId: String? = cursor.getString(cRemoteId)
            if (isFirst) {
                currentNoteRemoteIds.append(", ")
            } else {
                isFirst = true
            }
            currentNoteRemoteIds.append(DatabaseUtils.sqlEscapeString(remoteId.toString()))
        }
        val count = cursor.count

        cursor.close()

        // Nothing is stale, so no delete is issued.
        if (count == 0) {
            return
        }

        cursor.count
        database.delete(
            "NOTEBOOKENTRY",
            "REMOTEID IN ($currentNoteRemoteIds)", null
        )
    }

    companion object {
        private const val TAG = "NoteRepository"
        /**
         * Upper bound on stored notes, checked by getHasExceededMaximumCachedNotes.
         */
        private const val MaximumNoteCount = 20000
    }

    /**
     * Deletes every note and tag row; the next insertNotes rebuilds both.
     */
    override fun clear() {
        val writableDatabase = dataController.writableDatabase
        writableDatabase.delete("NOTEBOOKENTRY", "", null)
        writableDatabase.delete("NOTEBOOKENTRY_TAGS", "", null)
    }

    /**
     * Distinct tag texts sorted by TAG_TEXT; null or blank tags are skipped, and the
     * insertion-ordered set from mutableSetOf keeps the sorted order.
     */
    override val allTags: Set<String> get() {
        val db = dataController.readableDatabase
        val cursor = db.query(
            true,
            "NOTEBOOKENTRY_TAGS",
            arrayOf("TAG_TEXT"),
            null,
            null,
            null,
            null,
            "TAG_TEXT",
            null
        )
        val tags = mutableSetOf<String>()

        while (cursor.moveToNext()) {
            val tagText = cursor.getString(cursor.getColumnIndexOrThrow("TAG_TEXT"))
            if (!tagText.isNullOrBlank()) {
                tags.add(tagText)
            }
        }
        cursor.close()
        return tags
    }

    /**
     * Same distinct, sorted query over TOPIC, but only null is skipped, so a blank topic still
     * becomes a filter key.
     */
    override fun getAllTopics(): Set<String> {
        val db = dataController.readableDatabase
        val cursor = db.query(
            true,
            "NOTEBOOKENTRY",
            arrayOf("TOPIC"),
            null,
            null,
            null,
            null,
            "TOPIC",
            null
        )
        val topics = mutableSetOf<String>()

        while (cursor.moveToNext()) {
            val topicText = cursor.getString(cursor.getColumnIndexOrThrow("TOPIC"))
            if (topicText != null) {
                topics.add(topicText)
            }
        }
        cursor.close()
        return topics
    }

    /**
     * Type keys come from the fixed saved-from identifiers, not the database, so they stay the
     * same whether or not any note uses them.
     */
    override fun getAllTypes(): Set<String> {
        return arrayOf(
            INetworkClient.NoteSavedFrom.Solutions.identifier,
            INetworkClient.NoteSavedFrom.Practice.identifier,
            INetworkClient.NoteSavedFrom.GraphingCalculator.identifier
        ).toSet()
    }

    /**
     * Every known tag, topic and type maps to false, which getFilteredNotes treats as no
     * restriction on that category.
     */
    override fun getBlankFilter(): NoteSelectionFilter {
        val blankNoteSelection = NoteSelectionFilter()
        val tagHash = allTags.associateBy({ it }, { false })
        blankNoteSelection.tagFilter = tagHash

        val topicHash = getAllTopics().associateBy({ it }, { false })
        blankNoteSelection.topicFilter = topicHash
        val typeHash = getAllTypes().associateBy({ it }, { false })
        blankNoteSelection.typeFilter = typeHash
        return blankNoteSelection
    }

    /**
     * Categories combine with AND and selected keys within one category with IN. Example:
     * favorites on and typeFilter {"x":true, "y":false} give "WHERE ISFAVORITE = ? AND SAVEDFROM
     * in (?)" with args ["1", "x"]. A null filter or no selected key yields no WHERE and lists
     * every note.
     */
    override fun getFilteredNotes(filter: NoteSelectionFilter?): List<Note> {
        val db = dataController.readableDatabase
        var whereBuilder = mutableListOf<String>()
        val args = mutableListOf<String>()

        filter?.let {
            if (it.filterFavorites) {
                whereBuilder.add("ISFAVORITE = ?")
                args.add("1")
            }

            val typeArgs = it.typeFilter.filter { kvp -> kvp.value }
            if (typeArgs.isNotEmpty()) {
                // Args are appended in clause order, favorites, type, topic, tag, keeping them
                // aligned with the ? placeholders.
                args.addAll(typeArgs.keys)
                whereBuilder.add("SAVEDFROM in (${typeArgs.map { "?" }.joinToString(", ")})")
            }

            val topicArgs = it.topicFilter.filter { kvp -> kvp.value }
            if (topicArgs.isNotEmpty()) {
                args.addAll(topicArgs.keys)
                whereBuilder.add("TOPIC in (${topicArgs.map { "?" }.joinToString(", ")})")
            }

            val tagArgs = it.tagFilter.filter { kvp -> kvp.value }
            if (tagArgs.isNotEmpty()) {
                args.addAll(tagArgs.keys)
                whereBuilder.add("TAG_TEXT in (${tagArgs.map { "?" }.joinToString(", ")})")
            }
        }
        var where = whereBuilder.joinToString(" AND ")
        if (where.isNotEmpty()) {
            where = "WHERE $where"
        }

        val columns = NoteDb.allEntryColumns.joinToString(",")
        val allColumns = NoteDb.allEntryColumns.joinToString(",")
        val orderByClause = noteOrderByClause

        // IFNULL turns the NULL tag of a note without tag rows into an empty string.
        val selectTagsClause =
            "group_concat(IFNULL(TAG_TEXT, ''), ',') AS TAGS"
        // The LEFT OUTER JOIN keeps notes that have no tags; the trailing space separates it from
        // the WHERE that follows.
        val joinTagsClause =
            "NOTEBOOKENTRY e LEFT OUTER JOIN NOTEBOOKENTRY_TAGS t ON e.REMOTEID" +
                    " = t.NOTEBOOKENTRY_REMOTEID "

        // Grouping by every entry column folds a note's joined tag rows back into one row, its
        // tags gathered by group_concat, with the newest LASTCHANGE first.
        val selectQuery =
            "SELECT $columns, $selectTagsClause FROM $joinTagsClause$where GROUP BY $allColumns ORDER BY $orderByClause;"
        args.joinToString(", ")
        val cursor = db.rawQuery(selectQuery, args.toTypedArray())
        val notes = noteDb.listFromCursor(cursor, true)
        cursor.close()
        return notes
    }

    /**
     * A negative count also counts as exceeded; with the limit of 20000, 20000 notes pass and
     * 20001 do not.
     */
    override fun getHasExceededMaximumCachedNotes(): Boolean {
        val count = getNoteCount()
        return count < 0 || count > MaximumNoteCount
    }

    /**
     * The getNote lookups share one pattern: null input returns null without querying, otherwise
     * getNoteWithQuery matches one column exactly.
     */
    override fun getNote(problem: String?): Note? {
        if (null == problem) {
            return null
        }
        return getNoteWithQuery("PROBLEM = ?", arrayOf(problem))
    }

    override fun getNoteByDisplay(display: String?): Note? {
        if (null == display) {
            return null
        }
        return getNoteWithQuery("DISPLAY = ?", arrayOf(display))
    }

    override fun getNoteByRemoteId(remoteId: String?): Note? {
        if (null == remoteId) return null
        return getNoteWithQuery("REMOTEID = ?", arrayOf(remoteId))
    }

    override fun getNoteByDralaroQuestion(dralaroQuestion: String?): Note? {
        if (null == dralaroQuestion) {
            return null
        }
        return getNoteWithQuery("SYMBOLABQUESTION = ?", arrayOf(dralaroQuestion))
    }

    override fun getNoteCount(): Long = count()

    /**
     * Upserts the server list, then deletes local notes whose REMOTEID is absent from it.
     */
    override fun insertNotes(entries: Array<NoteWeb>) {
        AppUtils.warnIfMainThread("insertNotes")
        val database = dataController.writableDatabase!!
        addAndUpdateExistingNotes(database, entries)
        removeDeletedNotes(database, entries)
    }

    /**
     * Changes only the local flag and leaves LASTCHANGE as it is, so a later sync carrying a newer
     * LASTCHANGE overwrites it with the server value.
     */
    override fun setFavoriteLocal(remoteId: String, isFavorite: Boolean) {
        val database = dataController.writableDatabase
        val selection = "REMOTEID == ?"
        val selectionArgs = arrayOf(remoteId)

        // New value for one column
        val value = ContentValues().apply {
            put("ISFAVORITE", isFavorite)
        }

        // Which row to update, based on the ID
        database.update("NOTEBOOKENTRY", value, selection, selectionArgs)
    }

    /**
     * Reads tag rows for the note's REMOTEID, sorted by TAG_TEXT, as rebuilt by the last sync.
     */
    override fun tagsForNote(note: Note): Set<String> {
        val db = dataController.readableDatabase
        val selection = "NOTEBOOKENTRY_REMOTEID = ?"
        val selectionArgs = arrayOf(note.remoteId)

        val cursor = db.query(
            "NOTEBOOKENTRY_TAGS",  // The table to query
            arrayOf("TAG_TEXT"), // The array of columns to return (pass null to get all)
            selection, // The columns for the WHERE clause
            selectionArgs, // The values for the WHERE clause
            null,  // don't group the rows
            null,  // don't filter by row groups
            "TAG_TEXT" // The sort order
        )
        val tags = mutableSetOf<String>()
        while (cursor.moveToNext()) {
            val tag = cursor.getString(cursor.getColumnIndexOrThrow("TAG_TEXT"))
            tags.add(tag)
        }
        cursor.close()
        return tags
    }

    /**
     * A blank filter is replaced by a fresh blank one; otherwise tag and topic maps are reconciled
     * with current data by mergeFilters, and the type map is kept since its keys are fixed.
     */
    override fun updateFilter(noteSelectionFilter: NoteSelectionFilter): NoteSelectionFilter {
        val blankFilterIfNeedsUpdate = getBlankFilter()
        if (noteSelectionFilter.isBlank) {
            return blankFilterIfNeedsUpdate
        } else {
            // keep the selection for known keys, drop stale keys and add new ones
            noteSelectionFilter.tagFilter =
                mergeFilters(
                    noteSelectionFilter.tagFilter,
                    blankFilterIfNeedsUpdate.tagFilter
                )
            noteSelectionFilter.topicFilter =
                mergeFilters(
                    noteSelectionFilter.topicFilter,
                    blankFilterIfNeedsUpdate.topicFilter
                )

            return noteSelectionFilter
        }
    }
}
