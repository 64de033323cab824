/*
 * Supplies notebook notes to a list view, and shows each one in an AdvancedNoteView row that
 * carries the current edit mode and host mode. setNotes replaces the whole backing array, and
 * editMode changes redraw the list. Both post notifyDataSetChanged through the activity's UI
 * thread, so callers may set them from any thread. Lookup helpers find notes by problem text or
 * remote id. A count property caps how many notes are available unless the display style is
 * Unlimited.
 */
package com.dralaro.symbolablibrary.ui.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IInterfaceDisplayConfiguration
import com.dralaro.symbolablibrary.models.database.Note
import com.dralaro.symbolablibrary.ui.fragments.HostMode
import com.dralaro.symbolablibrary.ui.views.AdvancedNoteView
import com.dralaro.symbolablibrary.ui.views.INotebookItemCallback

class AdvancedNotebookListAdapter(private val activity: Activity, private val application: IApplication, private val notebookItemCallback: INotebookItemCallback, private val hostMode: HostMode): BaseAdapter() {

    private var _editMode: Boolean = false
    /**
     * Setting the value refreshes the rows so every visible note redraws in the new mode.
     */
    var editMode: Boolean
        get() = _editMode
        set(value){
            _editMode = value
            activity.runOnUiThread(Runnable { this.notifyDataSetChanged() })
        }

    /**
     * Replaced wholesale by setNotes, never edited by index; starts empty so the count is 0 before
     * any data arrives.
     */
    private var notes: Array<Note> = arrayOf()

    override fun getCount(): Int {
        return notes.size
    }

    override fun getItem(position: Int): Note? {
        return notes.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the problem text's hash, so notes with the same problem share an id.
        // Out-of-range positions and notes with a null problem give 0.
        return getItem(position)?.problem?.hashCode()?.toLong() ?: 0L
    }

    override fun getView(position: Int,  convertView: View?,  parent: ViewGroup?): View {
        var realConvertView: View = convertView ?: AdvancedNoteView(activity)

        // A recycled view of any other type is thrown away, because only AdvancedNoteView can show
        // a note.
        if (realConvertView !is AdvancedNoteView) {
            realConvertView = AdvancedNoteView(activity)
        }

        (realConvertView).setNote(getItem(position), editMode, hostMode)
        (realConvertView).rowItemCallback = notebookItemCallback
        return realConvertView
    }

    fun setNotes(newNotes: List<Note>) {
        this.notes = newNotes.toTypedArray()
        activity.runOnUiThread(Runnable { this.notifyDataSetChanged() })
    }

    fun getIndexForProblem(problem: String): Int {
        return notes.indexOfFirst { n -> n.problem == problem }
    }

    /**
     * Unlike getIndexForProblem, a miss gives null instead of -1.
     */
    fun getIndexByRemoteId(remoteId: String): Int? {
        return notes.indexOfFirst { n -> n.remoteId == remoteId }.let {
            return if (it > -1) { it } else { null }
        }
    }

    fun getExistingTagsForProblem(problem: String): Set<String> {
        // first throws NoSuchElementException when no note has this problem, so callers must pass
        // a problem known to be in the list.
        return notes.first { n -> n.problem == problem }.tags.toSet()
    }

    /**
     * With Unlimited every note counts; any other style caps the count at NoteCountAllowed, for
     * example 14 notes give 10 and 7 notes give 7.
     */
    val currentNumberOfEnabledAvailableNotes: Int
        get(){
            val notebookDisplayStyle = application.interfaceDisplayConfiguration.notebookDisplayStyle
               return  when (notebookDisplayStyle){
                   IInterfaceDisplayConfiguration.NotebookDisplayStyle.Unlimited -> count
                   else -> count.coerceAtMost(NoteCountAllowed)
                }
        }

    fun setFavorite(remoteId: String, isFavorite: Boolean) {
        // Changes the first note with this remote id in place; an unknown id changes nothing.
        notes.find { n -> n.remoteId == remoteId }?.let { n -> n.isFavorite = isFavorite }
    }

    val empty: Boolean
        get() = notes.size == 0


    companion object {
        const val NoteCountAllowed = 10
    }

}
