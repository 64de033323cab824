/*
 * Receives a note row's actions; each method gets the row's note, possibly null, and two of them
 * also get the new checked state.
 */
package com.dralaro.symbolablibrary.ui.views

import com.dralaro.symbolablibrary.models.database.Note

interface INotebookItemCallback {
    fun favoriteRequested(note: Note?, isFavorite: Boolean)
    fun noteEditRequested(note: Note?)
    fun goClicked(note: Note?)
    fun graphClicked(note: Note?)
    fun practiceClicked(note: Note?)
    fun rowItemSelected(note: Note?, selected: Boolean)
    fun tagsEditRequested(note: Note?)
}
