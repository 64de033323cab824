/*
 * Lets the user edit the tags of one or more notes, each identified by a problem/question pair.
 * createIntent packs the pairs, the shared tags and each note's own tags as JSON extras, and
 * onCreate reads them back. The selected tags sit in one container. Repository tags not yet
 * chosen, narrowed by the typed text, sit in another. Every text change, tag click and add calls
 * refreshExistingTagsView and refreshApplyButton, so both views and the button stay in step.
 * Applying with an empty input runs one network update per pair, one after another, and
 * onTagsTaskCompleted reports the outcome.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import co.lujun.androidtagview.TagContainerLayout
import co.lujun.androidtagview.TagView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.showPrompt
import bolts.Task

class EditNoteTagsActivity : LandscapeOnlyOnLargeDevicesActivity() {

    /**
     * The tags shared by all edited notes when the screen opened. This is the baseline for the
     * added and removed sets and for enabling the apply button.
     */
    private lateinit var originalSelectedTags: Set<String>
    private lateinit var selectedTagsView: TagContainerLayout
    private lateinit var availableTagsView: TagContainerLayout
    private lateinit var tagInput: EditText
    private lateinit var applyButton: Button
    private lateinit var clearButton: ImageButton
    /**
     * Every tag in the note repository, the pool the suggestions are drawn from.
     */
    private lateinit var existingDatabaseTags: Set<String>
    private lateinit var problemsAndQuestions: Set<Pair<String, String>>
    /**
     * Keyed by makeMapKey strings, as written by createIntent, so the map travels as JSON with
     * plain string keys.
     */
    private lateinit var existingTagsPerProblem: HashMap<String, Set<String>>
    /**
     * More than one pair switches on the confirmation prompt and add mode.
     */
    private var numberOfProblems: Int = 0

    companion object {
        /**
         * Null parts become "_", e.g. ("Algebra", null) gives "Algebra-_"; createIntent and
         * updateTagsForProblem must build keys the same way for lookups to match.
         */
        fun makeMapKey(problemName: String?, question: String?) = "${problemName ?: "_"}-${question ?: "_"}"

        /**
         * The tag input's filter, run through EditNoteTagsInputFilter.
         */
        @JvmStatic
        fun filterTagInput(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence =
            source?.replace(Regex("[,\n\t\r]"), "") ?: ""

        /**
         * Extra keys shared by createIntent and onCreate.
         */
        private const val ProblemsAndQuestionsKey = "NOTE_PROBLEMS_AND_QUESTIONS"
        private const val TagsKey = "NOTE_TAGS"
        private const val OriginalTagsKey = "NOTE_ORIGINAL_TAGS"
        private const val existingTagsPerProblemKey = "EXISTING_TAGS_PER_PROBLEM"

        /**
         * The end of the tag updates: a toast either way, then a sync; only success closes the
         * screen.
         */
        @JvmStatic
        fun onTagsTaskCompleted(activity: EditNoteTagsActivity, application: IApplication?, task: Task<*>) = with(activity) {
            // The toast is posted to the UI thread, and getSafeActivity is checked again inside
            // that block, so it shows only if an activity is still available when the block runs.
            // A sync runs on both branches.
            if (task.isFaulted) {
                getSafeActivity()?.runOnUiThread {
                    getSafeActivity()?.let {
                        Toast.makeText(it, getString(R.string.failed_note_tags_update), Toast.LENGTH_LONG).show()
                    }
                }
                application?.synchronizationJob?.run()
            } else {
                getSafeActivity()?.runOnUiThread {
                    getSafeActivity()?.let {
                        Toast.makeText(it, getString(R.string.note_tags_updated), Toast.LENGTH_LONG).show()
                    }
                }
                application?.synchronizationJob?.run()
                // Only success closes the screen; after a failure the user stays here with the
                // edited tags.
                finish()
            }
        }

        /**
         * Builds the extras and starts the screen itself, returning nothing; a null activity does
         * nothing.
         */
        fun createIntent(
            activity: Activity?,
            problemsAndQuestions: Set<Pair<String?, String?>>,
            existingCommonTags: Set<String>,
            existingTagsPerProblem: Map<Pair<String?, String?>, Set<String>>
        ) {
            if (activity == null)
                return
            val intent = Intent(activity, EditNoteTagsActivity::class.java)
            intent.putExtra(ProblemsAndQuestionsKey, Gson().toJson(problemsAndQuestions))
            val existingTagsJson = Gson().toJson(existingCommonTags)
            intent.putExtra(TagsKey, existingTagsJson)
            // Both extras get the same JSON, the shared tags as they are at open.
            intent.putExtra(OriginalTagsKey, existingTagsJson)
            // Turns each Pair key into its makeMapKey string, the form updateTagsForProblem looks
            // up in add mode.
            val existingProblemTagsMap = existingTagsPerProblem.map { (problemKey, tags) ->
                makeMapKey(problemKey.first, problemKey.second) to tags
            }.toMap()
            intent.putExtra(existingTagsPerProblemKey, Gson().toJson(existingProblemTagsMap))
            (activity.application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "TagEdit", "Open")
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_note_tags)
        val root = findViewById<View>(R.id.root_view)
        applySystemWindowInsetsToMargin(root, window)

        // All repository tags are read once here; suggestions never include tags created on this
        // screen.
        val existingTags = (application as IApplication).noteRepository.allTags
        existingDatabaseTags = existingTags

        selectedTagsView = findViewById(R.id.selected_tags)
        availableTagsView = findViewById(R.id.available_tags)
        // Must run before refreshExistingTagsView and refreshApplyButton below, which read the
        // lateinit tagInput.
        setupEditText()
        clearButton = findViewById(R.id.btn_clear)
        clearButton.setOnClickListener {
            tagInput.setText("")
        }

        // A missing extra gives an empty starting selection.
        val existingTags2: Set<String> = this.intent.getStringExtra(TagsKey)?.let {
            Gson().fromJson(
                it,
                object : TypeToken<Set<String>>() {}.type
            )
        } ?: setOf<String>()

        problemsAndQuestions = intent.getStringExtra(ProblemsAndQuestionsKey)?.let {
            Gson().fromJson(
                it,
                object : TypeToken<Set<Pair<String, String>>>() {}.type
            )
        } ?: setOf<Pair<String, String>>()

        existingTagsPerProblem = intent.getStringExtra(existingTagsPerProblemKey)?.let {
            Gson().fromJson(
                it,
                object : TypeToken<HashMap<String, Set<String>>>() {}.type
            )
        } ?: hashMapOf()

        numberOfProblems = problemsAndQuestions.size
        // The selection is filled before refreshExistingTagsView so already chosen tags are left
        // out of the suggestions.
        selectedTagsView.tags = existingTags2.toList()
        originalSelectedTags = existingTags2

        refreshExistingTagsView()

        val closeDialogButton = findViewById<View>(R.id.btn_close_dialog)
        // Closes with a cancelled result and without the cancel log that the back handler sends.
        closeDialogButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        applyButton = findViewById<Button>(R.id.btn_apply)
        // The same button adds the typed tag or, with an empty input, starts applying the changes.
        applyButton.setOnClickListener { addTagOrCloseScreen(true) }
        refreshApplyButton()

        selectedTagsView.setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(position: Int, text: String?) {}

            fun onSelectedTagDrag(position: Int, text: String?) {}

            // Removing a tag puts it back among the suggestions if it is a repository tag that
            // matches the current filter.
            override fun onTagCrossClick(position: Int) {
                selectedTagsView.removeTag(position)
                refreshExistingTagsView()
                refreshApplyButton()
            }

            override fun onTagLongClick(position: Int, text: String?) {}
        })

        availableTagsView.setOnTagClickListener(object : TagView.OnTagClickListener {
            // Moves the tapped suggestion to the end of the selection. The suggestion list is
            // edited directly, not rebuilt.
            override fun onTagClick(position: Int, text: String?) {
                availableTagsView.removeTag(position)
                selectedTagsView.addTag(text, selectedTagsView.tags.count())
                selectedTagsView.postInvalidate()
                refreshApplyButton()
            }

            fun onSelectedTagDrag(position: Int, text: String?) {}

            override fun onTagCrossClick(position: Int) {}

            override fun onTagLongClick(position: Int, text: String?) {}
        })

        // Back logs a cancel and finishes without setting a result.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logCancel()
                finish()
            }
        })
    }

    private fun setupEditText() {
        tagInput = findViewById(R.id.tag_input)
        // Strip separators and line breaks from typed text
        val filter = EditNoteTagsInputFilter()
        // Appended, not replaced, so any filters already on the view stay in effect.
        tagInput.filters = tagInput.filters + filter

        tagInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Also fires for the setText("") calls from clear and add, so the views refresh after
            // those too.
            override fun afterTextChanged(s: Editable?) {
                refreshExistingTagsView()
                refreshApplyButton()
            }
        })

        // A null event covers editor actions sent without a key event. The return value reports
        // whether the action was consumed, and it is false when the input was empty, so the
        // keyboard never closes the screen.
        tagInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event == null ||
                (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            )
                addTagOrCloseScreen(false)
            else
                false
        }
    }

    private fun logCancel() {
        (application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "TagEdit", "Cancel")
    }

    private fun closeScreenSuccess(updatedTagsForAllProblems: Set<String>) {
        // Nothing happens if the application is not an IApplication.
        val application = application as? IApplication ?: return
        if (numberOfProblems > 1) {
            (application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "MultiTagging", "${updatedTagsForAllProblems.size}")
        }

        // Starts from a completed task so the first update runs at once. Each onSuccessTask runs
        // only if the one before it succeeded, so a failure skips the remaining updates and
        // reaches handleSerialTagTasks as a fault.
        var updateTaskChain = Task.forResult<Any?>("")
        // With several notes, each note keeps its own extra tags (add mode). A single note is
        // overwritten (replace mode).
        val usesAddMode = numberOfProblems > 1

        // Chain the updates so they run one after another
        for ((problemName, question) in problemsAndQuestions) {
            updateTaskChain = updateTaskChain.onSuccessTask { s ->
                return@onSuccessTask updateTagsForProblem(
                    application,
                    problemName,
                    question,
                    originalSelectedTags,
                    updatedTagsForAllProblems,
                    usesAddMode
                )
            }
        }

        handleSerialTagTasks(updateTaskChain)
    }

    private fun handleSerialTagTasks(updateTaskChain: Task<*>?) {
        val application = application as? IApplication
        updateTaskChain?.continueWith { task ->
            onTagsTaskCompleted(this, application, task)
        }
    }

    private fun updateTagsForProblem(
        application: IApplication,
        problemName: String,
        question: String,
        currentSharedTags: Set<String>,
        updatedTagsForAllProblems: Set<String>,
        usesAddMode: Boolean
    ): Task<Any?> {
        val updatedTagsForThisProblem: Set<String>
        val deletedTagsForThisProblem: Set<String>
        val addedTagsToAllProblems: Set<String>

        // Example: shared {a,b} edited to {b,c} gives added {c} and deleted {a}; a note holding
        // {a,b,x} becomes {b,x,c}.
        if (usesAddMode) {
            //Add mode: Only add and remove the changes from all problems
            addedTagsToAllProblems = updatedTagsForAllProblems - currentSharedTags
            deletedTagsForThisProblem = currentSharedTags - updatedTagsForAllProblems

            //Without the known tags of this problem the update fails
            val tagsForThisProblem = existingTagsPerProblem[makeMapKey(problemName, question)] ?: return Task.forError(Exception())

            updatedTagsForThisProblem = (tagsForThisProblem - deletedTagsForThisProblem) + addedTagsToAllProblems
        } else {
            //Replace mode: Overwrite all tags for problems being updated
            deletedTagsForThisProblem = currentSharedTags - updatedTagsForAllProblems
            addedTagsToAllProblems = updatedTagsForAllProblems - currentSharedTags
            // In replace mode the note gets exactly the selection, e.g. {b,c}, whatever it held
            // before.
            updatedTagsForThisProblem = updatedTagsForAllProblems
        }
        // Sends the note's full new set together with the removed and added shared tags.
        return application.networkClient.updateNoteTags(question, problemName, updatedTagsForThisProblem, deletedTagsForThisProblem, addedTagsToAllProblems)
    }

    private fun closeScreenRequested() {
        // Copied into a set, so duplicates in the view collapse; the prompt's action uses this
        // snapshot.
        val updatedTagsForAllProblems: HashSet<String> = HashSet(selectedTagsView.tags)

        // With several notes, the updates start only from the prompt's confirm action.
        if (numberOfProblems > 1) {
            showPrompt(
                getString(R.string.apply_changes_to_notes),
                getString(R.string.common_yes),
                destructiveAction = { closeScreenSuccess(updatedTagsForAllProblems) })
        } else {
            closeScreenSuccess(updatedTagsForAllProblems)
        }
    }

    private fun refreshApplyButton() {
        val nextTagBullet = getProcessedInputText()
        // The button reads "add tag" while there is typed text. Otherwise it is enabled only if
        // the selection differs from the original as a set, so reordering does not count, and
        // adding then removing a tag disables it again.
        val isAddingTag = !nextTagBullet.isNullOrBlank()
        applyButton.text = getString(
            if (isAddingTag) R.string.add_tag else
                R.string.apply
        )
        applyButton.isEnabled =
            isAddingTag || selectedTagsView.tags.toSet() != this.originalSelectedTags
    }

    private fun refreshExistingTagsView() {
        val selectedTags = selectedTagsView.tags
        // Excluding selected tags is case-sensitive, but the text filter is a case-insensitive
        // substring match: typing "Alg" keeps "algebra".
        val unselectedExistingDatabaseTags = existingDatabaseTags.filter {
            !selectedTags.contains(it)
        }

        val nextTagBullet = getProcessedInputText()?.lowercase()
        val filteredTags =
            if (nextTagBullet.isNullOrEmpty()) unselectedExistingDatabaseTags else {
                unselectedExistingDatabaseTags.filter {
                    it.lowercase().contains(nextTagBullet)
                }
            }
        availableTagsView.tags = filteredTags
    }

    /**
     * Trimmed, so spaces alone count as no tag; null if the view has no text.
     */
    private fun getProcessedInputText(): String? =
        tagInput.getText()?.toString()?.trim()

    private fun addTagOrCloseScreen(isPerformingExplicitAddAction: Boolean): Boolean {
        val nextTagBullet = getProcessedInputText()
        val shouldAddNextTag = !nextTagBullet.isNullOrBlank()
        return if (shouldAddNextTag) {
            // The tag is added as typed, without checking whether it is already selected.
            selectedTagsView.addTag(nextTagBullet, selectedTagsView.tags.size)
            selectedTagsView.postInvalidate()
            tagInput.setText("")
            refreshExistingTagsView()
            refreshApplyButton()
            true
        } else {
            // Only the button press proceeds to apply; a keyboard action with an empty input
            // returns false and does nothing.
            if (isPerformingExplicitAddAction)
                closeScreenRequested()

            false
        }
    }
}
