/*
 * Renders one saved note as a list row and forwards each row button's click to rowItemCallback,
 * together with the note last passed to setNote. setNote binds the data. It picks the question
 * string and shows it as LaTeX, or as plain text for graphing-calculator notes. It sets the
 * favorite, notes, tag and selection controls, and it chooses the go icon from the note's origin
 * and the host mode. Checkable is implemented on the row checkbox, so checking the view checks
 * that box. Clicks before setNote carry a null note.
 */
package com.dralaro.symbolablibrary.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.models.database.Note
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.fragments.HostMode
import com.dralaro.symbolablibrary.ui.latex.LaTeXView

class AdvancedNoteView(context: Context) : FrameLayout(context), Checkable {

    private val TAG = "AdvancedNote"
    private var note: Note? = null

    private var latexView: LaTeXView
    private var textView: TextView
    private var favoriteIcon: CheckBox
    private var rowSelectedCheckbox: CheckBox
    private var tagButton: CheckBox
    private var editNotes: CheckBox
    private var goAction: ImageView

    var rowItemCallback: INotebookItemCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.advanced_note_view, this, true)
        latexView = findViewById(R.id.note_latex)
        textView = findViewById(R.id.note_text)

        latexView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        latexView.textSize = 18f

        favoriteIcon = findViewById(R.id.favorite_icon)
        // A CheckBox has already flipped itself before this listener runs, so isChecked here is
        // the newly requested favorite state.
        favoriteIcon.setOnClickListener {
            rowItemCallback?.favoriteRequested(note, favoriteIcon.isChecked)
        }

        rowSelectedCheckbox = findViewById(R.id.row_check_box)
        rowSelectedCheckbox.setOnClickListener {
            rowItemCallback?.rowItemSelected(note, rowSelectedCheckbox.isChecked)
        }

        goAction = findViewById(R.id.go_action)
        goAction.setOnClickListener {
            // Practice and graphing-calculator notes get their own callbacks; Solutions, any other
            // origin and a null note fall through to goClicked.
            when (note?.savedFrom) {
                INetworkClient.NoteSavedFrom.Practice.identifier -> rowItemCallback?.practiceClicked(note)
                INetworkClient.NoteSavedFrom.GraphingCalculator.identifier -> rowItemCallback?.graphClicked(note)
                else -> rowItemCallback?.goClicked(note)
            }
        }

        editNotes = findViewById(R.id.btn_show_notes)
        editNotes.setOnClickListener {
            // The click has already toggled the box, so flipping it back leaves it as setNote set
            // it, showing whether notes exist, until the next bind.
            editNotes.isChecked = !editNotes.isChecked
            rowItemCallback?.noteEditRequested(note)
        }

        tagButton = findViewById(R.id.btn_tag_single_note)
        tagButton.setOnClickListener {
            // This undoes the click's toggle as editNotes does, so the box keeps showing whether
            // the note has tags.
            tagButton.isChecked = !tagButton.isChecked
            rowItemCallback?.tagsEditRequested(note)
        }
    }

    private fun setLatex(latex: String) {
        showLatexInView(latex)
    }

    private fun showLatexInView(latex: String) {
        // Each plain space becomes the LaTeX spacing command \: so that spacing survives math
        // rendering, e.g. "x + 1" becomes "x\:+\:1".
        val latexToShow = latex.replace(" ", """\:""")
        latexView.formula = latexToShow
    }

    override fun isChecked(): Boolean {
        return rowSelectedCheckbox.isChecked
    }

    override fun setChecked(checked: Boolean) {
        rowSelectedCheckbox.isChecked = checked
    }

    override fun toggle() {
        rowSelectedCheckbox.toggle()
    }

    /**
     * [enableNoteCheckbox] Shows the checkbox next to the note when true,
     * hides it otherwise.
     */
    fun setNote(note: Note?, enableNoteCheckbox: Boolean, hostMode: HostMode) {
        this.note = note

        // With dralaroQuestion set, display is preferred over problem. A null note or a null
        // result gives "", so setLatex never receives null.
        var questionText = when {
            note?.dralaroQuestion != null -> note.display ?: note.problem
            note != null -> note.problem
            else -> null
        }
                ?: ""
        var isFavorite = note?.isFavorite ?: false
        // A null note, null notes or an empty string all give false.
        var hasNotes = (note?.notes?.length ?: 0) > 0

        // Exactly one of the two views is visible: graphing-calculator notes show raw text, and
        // all others go through the LaTeX view.
        if (note?.savedFrom == INetworkClient.NoteSavedFrom.GraphingCalculator.identifier) {
            textView.setText(questionText)
            latexView.visibility = View.GONE
            textView.visibility = View.VISIBLE
        } else {
            setLatex(questionText)
            latexView.visibility = View.VISIBLE
            textView.visibility = View.GONE
        }

        favoriteIcon.isChecked = isFavorite
        editNotes.isChecked = hasNotes
        rowSelectedCheckbox.visibility = if (enableNoteCheckbox) View.VISIBLE else View.GONE
        tagButton.isChecked = (note?.tags?.size ?: 0) > 0
        goAction.visibility = View.VISIBLE

        // The icon is an in-app go action when the note's origin matches the host mode, and that
        // origin's app icon otherwise. For example, a Practice note shown in GraphingCalculator
        // mode gets ui_icons_apps_icon_practice. Other origins get 0 rather than a drawable id.
        val drawableRes = when (note?.savedFrom) {
            INetworkClient.NoteSavedFrom.GraphingCalculator.identifier -> {
                if (hostMode == HostMode.GraphingCalculator) {
                    R.drawable.ui_icons_go_action_gc
                } else {
                    R.drawable.ui_icons_apps_icon_gc
                }
            }
            INetworkClient.NoteSavedFrom.Practice.identifier -> {
                if (hostMode == HostMode.Practice) {
                    R.drawable.ui_icons_go_action_practice
                } else {
                    R.drawable.ui_icons_apps_icon_practice
                }
            }
            INetworkClient.NoteSavedFrom.Solutions.identifier -> {
                if (hostMode == HostMode.Dralaro) {
                    R.drawable.ui_icons_go_action
                } else {
                    R.drawable.ui_icons_apps_icon_solver
                }
            }
            else -> {
                0
            }
        }
        goAction.setImageResource(drawableRes)
    }
}
