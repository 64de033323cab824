/*
 * Edits the free-text notes attached to a notebook entry and saves them through the app's network
 * client. createIntent packs problem, question and notes into extras, logs an open event and
 * launches this screen for a result. onCreate reads the extras back, keeps the starting text as
 * originalNotes and wires the buttons. A text watcher enables save only while the text differs
 * from originalNotes, and enables clear only while the text is non-empty. A successful save shows
 * a toast, closes the screen and runs the app's synchronization job; a failed one only shows a
 * toast, and close and back both log a cancel event and finish.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.R.id
import com.dralaro.symbolablibrary.R.layout
import com.dralaro.symbolablibrary.R.string
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.LogActivityTypes

class EditNoteNotesActivity : LandscapeOnlyOnLargeDevicesActivity() {

    companion object {
        private const val ProblemKey = "NOTE_PROBLEM"
        private const val DralaroQuestionKey = "NOTE_DRALARO_QUESTION"
        private const val NotesKey = "NOTE_NOTES"

        /**
         * This request code goes to startActivityForResult; this activity never calls setResult,
         * so the caller receives Android's default canceled result.
         */
        private const val RequestCode = 539

        /**
         * Does nothing when activity is null. A null problem or question is simply left out of the
         * extras, so onCreate reads it back as null; notes is always put.
         */
        fun createIntent(activity: Activity?, problem: String?, dralaroQuestion: String?, notes: String) {
            if (activity == null) { return }
            val intent = Intent(activity, EditNoteNotesActivity::class.java)
            if (problem != null) {
                intent.putExtra(ProblemKey, problem)
            }
            if (dralaroQuestion != null) {
                intent.putExtra(DralaroQuestionKey, dralaroQuestion)
            }
            intent.putExtra(NotesKey, notes)

            val app = activity.application as? IApplication
            app?.networkClient?.detailedLog(LogActivityTypes.Notebook, "NotesEdit", "Open")

            activity.startActivityForResult(intent, RequestCode)
        }
    }

    private var problem: String? = null
    private var dralaroQuestion: String? = null

    private lateinit var saveNoteNotesButton: View
    private lateinit var clearButton: View
    private lateinit var originalNotes: String
    private lateinit var inputText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.activity_edit_note_notes)

        val rootView = findViewById<View>(id.root_view)
        val window = window
        applySystemWindowInsetsToMargin(rootView, window)

        findViewById<View>(id.btn_close_dialog).setOnClickListener {onCancelClick(it)}

        // Falls back to an empty string both when the extra is missing and when it holds null, so
        // originalNotes is never null.
        val notes = when {
            intent.hasExtra(NotesKey) ->
                intent.getStringExtra(NotesKey) ?: ""
            else ->
             ""
        }
        problem = intent.getStringExtra(ProblemKey)
        dralaroQuestion = intent.getStringExtra(DralaroQuestionKey)

        saveNoteNotesButton = findViewById(id.save_note_notes)
        saveNoteNotesButton.setOnClickListener {onSaveClick(it)}
        clearButton = findViewById(id.btn_clear)
        clearButton.setOnClickListener {onClearClick(it)}

        // This must be set before the watcher is added and before setText below, because the
        // watcher reads it on the very first change.
        originalNotes = notes
        inputText = findViewById<View>(R.id.notes_input_text) as EditText
        inputText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as unchanged, which keeps save disabled.
                val unchanged = s?.let { it.toString() == originalNotes } ?: true
                saveNoteNotesButton.isEnabled = !unchanged

                val empty = s == null || s.isEmpty()
                clearButton.isEnabled = !empty
            }
        })

        // Setting the text fires afterTextChanged once and so sets the starting state of both
        // buttons: with notes "abc", save starts disabled and clear starts enabled.
        inputText.setText(notes)

        // This enabled callback replaces the default back handling, so back logs the same cancel
        // event as the close button.
        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // back button logic
                logCancel()
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun onSaveClick(@Suppress("UNUSED_PARAMETER") view: View) {
        doSaveNote()
    }

    private fun onClearClick(@Suppress("UNUSED_PARAMETER") view: View) {
        inputText.setText("")
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        logCancel()
        finish()
    }

    private fun logCancel() {
        val app = application as? IApplication ?: return
        app.networkClient?.detailedLog(LogActivityTypes.Notebook, "NotesEdit", "Cancel")
    }

    private fun doSaveNote() {
        // Repeats the unchanged check so that no request is sent when the text still matches the
        // starting notes.
        val notes = inputText.text?.toString() ?: return
        if (notes == originalNotes) {
            return
        }

        val app = application as? IApplication ?: return
        // UI work in these callbacks is posted through runOnUiThread, so it runs on the main
        // thread whichever thread calls them.
        app.networkClient.updateNoteNotes(dralaroQuestion, problem, notes, object : INetworkClient.IGenericSucceedOrFailResult {
            override fun failed() {
                runOnUiThread {
                    showUpdateFailedToast()
                }
            }

            override fun succeeded() {
                runOnUiThread {
                    showUpdateSucceededToast()
                }
                // The sync job runs on the callback's own thread, outside the runOnUiThread block.
                app.synchronizationJob.run()
            }

        })
    }

    private fun showUpdateFailedToast() {
        val toast = Toast.makeText(this, string.failed_note_notes_update, Toast.LENGTH_LONG)
        toast.show()
    }

    private fun showUpdateSucceededToast() {
        val toast = Toast.makeText(this, string.note_notes_updated, Toast.LENGTH_LONG)
        toast.show()

        // Closing happens only on success; after a failure the screen stays open with the edited
        // text, so the user can retry.
        finish()
    }
}
