/*
 * Declares local note storage: inserting web notes, clearing, counting, looking notes up by
 * several keys, filtering with NoteSelectionFilter objects, and listing tags, types and topics.
 * Every lookup takes a nullable key and returns a nullable Note.
 */
package com.dralaro.symbolablibrary.interfaces

import com.dralaro.symbolablibrary.models.NoteSelectionFilter
import com.dralaro.symbolablibrary.models.NoteWeb
import com.dralaro.symbolablibrary.models.database.Note

interface INoteRepository {

    companion object {
        /**
         * Fixed sizes: 5 notes for a preview and 10 notes per page.
         */
        const val notesForPreview = 5
        const val notesPerPage = 10
    }

    fun insertNotes(notes:Array<NoteWeb>)
    fun clear()
    fun getNoteCount(): Long
    /**
     * Reports whether the cached note count has gone past the repository's maximum.
     */
    fun getHasExceededMaximumCachedNotes(): Boolean
    fun getNote(id:String?): Note?
    fun getNoteByRemoteId(id:String?): Note?
    fun getNoteByDisplay(display:String?): Note?
    fun getNoteByDralaroQuestion(dralaroQuestion:String?): Note?
    fun getBlankFilter(): NoteSelectionFilter
    /**
     * Returns a NoteSelectionFilter, so callers take the updated filter from the result.
     */
    fun updateFilter(filter:NoteSelectionFilter): NoteSelectionFilter
    fun setFavoriteLocal(id:String, favorite: Boolean)
    fun getFilteredNotes(filter: NoteSelectionFilter?): List<Note>
    fun tagsForNote(note: Note): Set<String>
    val allTags: Set<String>
    fun getAllTypes(): Set<String>
    fun getAllTopics(): Set<String>

}
