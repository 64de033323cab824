package com.dralaro.symbolablibrary.ui.fragments

import bolts.Task

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IActivityHoldingCachedFilterName
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IClearsCurrentExpression
import com.dralaro.symbolablibrary.interfaces.INavigateToHome
import com.dralaro.symbolablibrary.models.NoteSelectionFilter
import com.dralaro.symbolablibrary.models.SolutionQuery
import com.dralaro.symbolablibrary.models.database.Note
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.EditNoteNotesActivity
import com.dralaro.symbolablibrary.ui.activities.EditNoteTagsActivity
import com.dralaro.symbolablibrary.ui.activities.EditNotebookFilterActivity
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.adapters.AdvancedNotebookListAdapter
import com.dralaro.symbolablibrary.ui.views.INotebookItemCallback
import com.dralaro.symbolablibrary.utils.safeActivity
import com.dralaro.symbolablibrary.utils.sharing.ShareUtils
import com.dralaro.symbolablibrary.utils.showMessage
import com.dralaro.symbolablibrary.utils.showPrompt

import java.io.Serializable
import java.lang.ref.WeakReference

class AdvancedNotebookFragment : MainAppFragment(), INotebookItemCallback {
    private lateinit var application: IApplication
    private lateinit var listView: ListView
    lateinit var adapter: AdvancedNotebookListAdapter
    private lateinit var editTools: View
    private lateinit var markBtn: View
    private lateinit var editBtn: View
    private lateinit var cancelBtn: View
    private lateinit var toolPane: View
    private lateinit var filterBtnContainer: View
    private lateinit var filterBtnText: TextView
    lateinit var noteSelectionFilter: NoteSelectionFilter
    private lateinit var loginFirstSmile: View
    private lateinit var emptyNotebookSmile: View
    private lateinit var noFilteredNotesSmile: View
    private var editMode: Boolean = false
    private var created: Boolean = false
    private var hostMode: HostMode = HostMode.Dralaro
    private var defaultFilterTypes: List<String> = listOf("Solutions")

    companion object {
        private const val TAG: String = "AdvancedNotebook"
        private const val HOST_MODE: String = "HostMode"
        private const val DEFAULT_FILTER_TYPES = "DefaultFilterTypes"

        fun createFragment(hostMode: HostMode, defaultFilterTypes: List<INetworkClient.NoteSavedFrom>): AdvancedNotebookFragment {
            val fragment = AdvancedNotebookFragment()
            val bundle = Bundle()
            // Filter types are stored as identifier strings, and HostMode is stored as a
            // Serializable.
            bundle.putStringArray(DEFAULT_FILTER_TYPES, defaultFilterTypes.map { it.identifier }.toTypedArray())
            bundle.putSerializable(HOST_MODE, hostMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val logoutObserver: EventObserver = object: EventObserver(TAG) {
        // The application's event listener holds this observer. The weak reference lets the
        // fragment be collected, and update does nothing once it is gone.
        private val ref: WeakReference<AdvancedNotebookFragment> = WeakReference(this@AdvancedNotebookFragment)

        override fun update(args: Any?) {
            val fragment = ref.get()
            if (fragment != null) {
                // This only resets the filter when the user is logged out. The list is not
                // reloaded here.
                if (!fragment.application.userAccountModel.isLoggedIn) {
                    fragment.noteSelectionFilter = fragment.application.noteRepository.getBlankFilter()
                }
            }
        }
    }

    private var selectionSnapshot: Set<String> = emptySet()

    // Update the filter and reload the list when the notes were refreshed.
    private val notesRefreshedObserver = object : EventObserver(TAG) {
        private val ref = WeakReference(this@AdvancedNotebookFragment)
        override fun update(args: Any?) {
            ref.get()?.run {
                // The filter is re-derived against the refreshed notes. The reload is posted to
                // the UI thread and is skipped when safeActivity is null.
                noteSelectionFilter = application.noteRepository.updateFilter(noteSelectionFilter)
                safeActivity?.runOnUiThread { reloadNotes() }
            }
        }
    }

    // Log that the notebook was opened, with the number of notes shown.
    override fun entered(isEntering: Boolean) {
        // The count is whatever the adapter holds at entry.
        application.networkClient.detailedLog(LogActivityTypes.Notebook, "Open", adapter.count.toString())
    }

    override fun exited() {
    }

    // Show only the notes with the given tag.
    fun filterForName(name: String) {
        setFilterForName(name)
        refresh()
    }

    // Run when a notebook note is favorited or unfavorited.
    override fun favoriteRequested(note: Note?, isFavorite: Boolean) {
        // Notes without a remoteId are ignored. The adapter and the local repository change before
        // the request, and a failure reverts both to the previous value.
        note?.remoteId?.apply {
            adapter.setFavorite(this, isFavorite)
            application.noteRepository.setFavoriteLocal(this, isFavorite)
            application.networkClient.updateFavorite(note.dralaroQuestion, note.problem, isFavorite, object : INetworkClient.IUpdateFavoriteResponse {
                override fun failed() {
                    if (isFavorite) {
                        safeActivity?.let { mainActivity ->
                            mainActivity.showMessage(getString(R.string.favorite_failed))
                        }
                    } else {
                        safeActivity?.let { mainActivity ->
                            mainActivity.showMessage(getString(R.string.unfavorite_failed))
                        }
                    }
                    // this@apply is the note's remoteId string.
                    adapter.setFavorite(this@apply, !isFavorite)
                    application.noteRepository.setFavoriteLocal(this@apply, !isFavorite)
                    // In the failure callback, only the list refresh is posted to the UI thread.
                    safeActivity?.runOnUiThread { adapter.notifyDataSetChanged() }
                }
            })
        }
    }

    // Run when the Notebook fragment is created.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Check if we have a mode which is different from default
        val param = this.arguments
        // Both keys must be present. A fragment built without createFragment keeps Dralaro mode
        // and the "Solutions" default.
        if (param != null && param.containsKey(HOST_MODE) && param.containsKey(DEFAULT_FILTER_TYPES)) {
            // API 33 has a typed getSerializable. Older versions use the untyped call and a cast.
            val serializable: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
                param.getSerializable(HOST_MODE, HostMode::class.java)
            } else {
                param.getSerializable(HOST_MODE) as? HostMode
            }
            val mode = serializable as? HostMode
            this.hostMode = mode!!
            val defaultFilters = param.getStringArray(DEFAULT_FILTER_TYPES)
            this.defaultFilterTypes = defaultFilters?.toList().orEmpty()
        }

        val view = inflater.inflate(R.layout.fragment_advanced_notebook, container, false)
        (safeActivity?.application as? IApplication)?.apply {
            this@AdvancedNotebookFragment.application = this
            // This marks that `application` was set. onDestroy checks it before unregistering.
            created = true

            // A cached name from the host activity takes precedence over the default types. It
            // filters by tag, not by type.
            val cachedFilterName = (safeActivity as? IActivityHoldingCachedFilterName)?.cachedNameForFilter
            if (cachedFilterName != null) {
                setFilterForName(cachedFilterName)
            }  else {
                var blankFilter = application.noteRepository.getBlankFilter()
                // Each entry is a NoteSavedFrom identifier, and each one is switched on in the
                // type filter. With no arguments, only "Solutions" is used.
                defaultFilterTypes.forEach { blankFilter.typeFilter += (it to true) }

                // If no notes match the default types but there are notes, use a blank filter
                if (application.noteRepository.getFilteredNotes(blankFilter).isEmpty()) {
                    if (application.noteRepository.getNoteCount() > 0L) {
                        blankFilter = application.noteRepository.getBlankFilter()
                    }
                }
                noteSelectionFilter = blankFilter
            }
        } ?: return view

        listView = view.findViewById(R.id.advanced_notebook_listview)
        safeActivity?.let { mainActivity ->
            adapter = AdvancedNotebookListAdapter(mainActivity, application, this, hostMode)
        }

        listView.adapter = adapter

        editBtn = view.findViewById(R.id.btn_edit)
        editBtn.setOnClickListener { editClicked() }

        cancelBtn = view.findViewById(R.id.btn_edit_cancel)
        cancelBtn.setOnClickListener { cancelEditClicked() }

        markBtn = view.findViewById(R.id.btn_mark)
        markBtn.setOnClickListener { checkAllClicked() }

        editTools = view.findViewById(R.id.notebook_edit_tools)
        toolPane = view.findViewById(R.id.notebook_tool_pane)
        loginFirstSmile = view.findViewById(R.id.blank_notebook_smile)
        noFilteredNotesSmile = view.findViewById(R.id.no_filtered_notes_smile)
        emptyNotebookSmile = view.findViewById(R.id.empty_notebook_smile)

        view.findViewById<View>(R.id.btn_trash).setOnClickListener { trashClicked() }
        filterBtnContainer = view.findViewById(R.id.btn_filter_container)
        filterBtnContainer.setOnClickListener { filterClicked() }
        view.findViewById<View>(R.id.edit_filter_text).setOnClickListener { editFilterClicked() }
        view.findViewById<View>(R.id.reset_filter_text).setOnClickListener { resetFilterClicked() }

        filterBtnText = view.findViewById(R.id.btn_filter_text)

        view.findViewById<View>(R.id.btn_share).setOnClickListener { shareClicked() }
        view.findViewById<View>(R.id.btn_tag).setOnClickListener { multiSelectTagClicked() }
        view.findViewById<View>(R.id.blank_notebook_login_text).setOnClickListener { loginClicked() }
        view.findViewById<View>(R.id.empty_notebook_go_to_home_text).setOnClickListener { navigateHomeClicked() }
        val closeButton = view.findViewById<View>(R.id.close_btn).apply {
            setOnClickListener { closeClicked() }
        }

        // The subscription observer lives from onCreateView to onDestroy. The refresh observer is
        // only registered between onResume and onPause, so notes reload only while the fragment is
        // resumed.
        application.eventListener.register("SubscriptionChangeNotification", logoutObserver)

        // If we have a graphing calculator host, then we want a modified message
        if (hostMode == HostMode.GraphingCalculator)
        {
            view.findViewById<TextView>(R.id.empty_notebook_go_to_home_text).apply {
                text = getString(R.string.start_saving_graphs)
            }
        }

        // If we aren't in Dralaro, there should be no close button
        if (hostMode != HostMode.Dralaro) {
            closeButton.visibility = View.GONE
        }

        this.refresh()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        if (created) {
            application.eventListener.unregister(logoutObserver)
        }
    }

    // Run when the Notebook fragment is paused.
    override fun onPause() {
        super.onPause()
        application.eventListener.unregister(notesRefreshedObserver)
    }

    // Run when the Notebook fragment resumes.
    override fun onResume() {
        super.onResume()
        application.eventListener.register("NotesRefreshedNotification", notesRefreshedObserver)
    }

    // Apply the filter returned by the filter editor.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for request code 642 is applied. Any other result goes only
        // to super.
        if ((data != null) && (resultCode == Activity.RESULT_OK) && (requestCode == EditNotebookFilterActivity.RequestCode)) {
            // If the editor returns no filter, the current filter is kept and nothing is logged or
            // reloaded.
            this.noteSelectionFilter = EditNotebookFilterActivity.getResultingFilter(data) ?: return

            val filterStr = noteSelectionFilter.toString()
            (safeActivity?.application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "Filter", filterStr)

            this.reloadNotes()
        }
    }

    // Run when a note row is selected or deselected in edit mode.
    override fun rowItemSelected(note: Note?, isSelected: Boolean) {
        note?.problem?.apply {
            // The row is found by problem text, not by remoteId.
            val index = adapter.getIndexForProblem(this)
            listView.setItemChecked(index, isSelected)
        }
    }

    // Run when Graph is tapped on a notebook row.
    override fun graphClicked(note: Note?) {
        val activity = safeActivity ?: return
        note?.remoteId?.apply {
            (activity as? IClearsCurrentExpression)?.clearCurrentExpression()
            // A missing savedFrom or problem is logged as an empty string.
            application.networkClient.detailedLog(LogActivityTypes.Notebook, "ViewNote", note.savedFrom ?: "", note.problem ?: "")
            application.loadGraph(this@apply, activity, note.problem ?: "")
        }
    }

    // Run when Practice is tapped on a notebook row.
    override fun practiceClicked(note: Note?) {
        val activity = safeActivity ?: return
        note?.remoteId?.apply {
            (activity as? IClearsCurrentExpression)?.clearCurrentExpression()
            application.networkClient.detailedLog(LogActivityTypes.Notebook, "ViewNote", note.savedFrom ?: "", note.problem ?: "")
            application.loadPractice(this, activity, note)
        }
    }

    // Run when tags editing is requested from a notebook row.
    override fun tagsEditRequested(note: Note?) {
        if (note == null) return
        doSingleSelectTag(note)
    }

    // Leave edit mode on back press if it is active.
    override fun backPressed(): Boolean {
        // Back is consumed only when it leaves edit mode.
        if (editMode) {
            setEditMode(false)
            return true
        }
        return false
    }

    // Run by the preview screen on back: leaves edit mode first, else closes the preview.
    fun backPressedWhenInPreview() {
        if (!backPressed()) {
            safeActivity?.finish()
        }
    }

    // Run when a notebook solve action is tapped.
    override fun goClicked(note: Note?) {
        val activity = safeActivity ?: return
        note?.problem?.apply {
            val dralaroQuestion = note.dralaroQuestion
            val display = note.display
            // A DralaroQuestion query needs both dralaroQuestion and display. Otherwise the
            // problem text is sent as user input, and notes without a problem do nothing.
            val solutionQuery = if (dralaroQuestion != null && display != null) {
                SolutionQuery.DralaroQuestion(dralaroQuestion, display)
            } else {
                SolutionQuery.UserInput(this@apply)
            }
            application.networkClient.detailedLog(LogActivityTypes.Notebook, "ViewNote", note.savedFrom ?: "", this@apply)
            application.loadSolution(solutionQuery, activity, "notebook", null)
        }
    }

    // Run when note editing is requested from a notebook row.
    override fun noteEditRequested(note: Note?) {
        if (note == null) return
        val activity = safeActivity
        (activity as? IClearsCurrentExpression)?.clearCurrentExpression()
        EditNoteNotesActivity.createIntent(safeActivity, note.problem, note.dralaroQuestion, note.notes ?: "")
    }

    // Run when notebook notes are reloaded from repository state.
    internal fun reloadNotes() {
        reloadNormalNotes()
    }

    // Show the notes matching the current filter, or the fitting empty state.
    private fun reloadNormalNotes() {
        // Every state view is hidden first, and then exactly one state is shown below.
        loginFirstSmile?.visibility = View.GONE
        emptyNotebookSmile?.visibility = View.GONE
        noFilteredNotesSmile?.visibility = View.GONE
        listView.visibility = View.GONE
        toolPane.visibility = View.GONE
        if (application.userAccountModel.isLoggedIn) {
            // Checked positions belong to the old list order, so the selection is saved by
            // remoteId before the adapter gets new notes and restored after. Checked notes without
            // a remoteId lose their check.
            saveSelectionSnapshot()
            val allNotes =  application.noteRepository.getFilteredNotes(noteSelectionFilter)
            refreshFilterButtonImage()
            adapter.setNotes(allNotes)
            applySelectionSnapshot()
            // An empty notebook shows its own state, even under a non-blank filter.
            if (application.noteRepository.getNoteCount() == 0L) {
                emptyNotebookSmile?.visibility = View.VISIBLE
            } else if (allNotes.isEmpty() && noteSelectionFilter.isBlank) {
                listView.visibility = View.VISIBLE
                toolPane.visibility = View.VISIBLE
            } else if (allNotes.isEmpty() && noteSelectionFilter.isBlank.not()) {
                noFilteredNotesSmile?.visibility = View.VISIBLE
            } else {
                listView.visibility = View.VISIBLE
                toolPane.visibility = View.VISIBLE
            }
        } else {
            loginFirstSmile?.visibility = View.VISIBLE
        }

        // This runs after the adapter gets its notes, because adapter.empty decides whether edit
        // mode may stay on.
        refreshEditMode()
    }

    // Save checked note remote IDs before a notebook refresh.
    private fun saveSelectionSnapshot() {
        // A selection exists only in multiple-choice mode, which is used by edit mode, so nothing
        // is saved otherwise.
        if (listView.choiceMode != ListView.CHOICE_MODE_MULTIPLE) return
        val checked = listView.checkedItemPositions
        val positions = (0 until checked.size())
            .filter { checked.valueAt(it) }
            .map { checked.keyAt(it) }
        selectionSnapshot = positions
            .mapNotNull { adapter.getItem(it) as? Note }
            .mapNotNull { it.remoteId }
            .toSet()
    }

    // Restore checked note remote IDs after a notebook refresh.
    private fun applySelectionSnapshot() {
        if (listView.choiceMode != ListView.CHOICE_MODE_MULTIPLE) return
        // Positions checked in the old list stay checked in the ListView, so everything is
        // unchecked before the saved remoteIds are applied again.
        checkAll(false)
        selectionSnapshot.forEach { remoteId ->
            adapter.getIndexByRemoteId(remoteId)?.let {
                // A saved remoteId that is no longer in the filtered list is skipped.
                listView.setItemChecked(it, true)
            }
        }
    }

    // Refresh the notes shown in the Notebook list.
    override fun refresh() {
        reloadNotes()
        // Local notes are shown first, and synchronization runs after.
        application.synchronizationJob.run()
    }

    // Show the edit or view toolbar for the current edit mode.
    private fun refreshEditMode() {
        // When logged out or with no notes, edit mode is forced off and both edit buttons are
        // hidden.
        if (!application.userAccountModel.isLoggedIn || adapter.empty) {
            editBtn.visibility = View.GONE
            cancelBtn.visibility = View.GONE
            editMode = false
            adapter.editMode = editMode
            return
        }

        if (editMode) {
            listView.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
            editTools.visibility = View.VISIBLE
            filterBtnContainer.visibility = View.INVISIBLE
            editBtn.visibility = View.GONE
            cancelBtn.visibility = View.VISIBLE
        } else {
            // Rows are unchecked before the choice mode goes to NONE, so checks don't reappear
            // when edit mode is entered again.
            this@AdvancedNotebookFragment.checkAll(false)
            listView.choiceMode = AbsListView.CHOICE_MODE_NONE
            editTools.visibility = View.INVISIBLE
            filterBtnContainer.visibility = View.VISIBLE
            editBtn.visibility = View.VISIBLE
            cancelBtn.visibility = View.GONE
        }
        adapter.editMode = editMode
    }

    // Run by the edit-mode button in the notebook toolbar.
    private fun editClicked() {
        setEditMode(true)
    }

    // Run by the cancel button in the notebook edit toolbar.
    private fun cancelEditClicked() {
        setEditMode(false)
    }

    // Toggle notebook edit mode if the user is logged in.
    private fun setEditMode(editMode: Boolean) {
        // A logged-out user never enters edit mode.
        val editModeToSet = if (!application.userAccountModel.isLoggedIn) {
            false
        } else {
            editMode
        }

        // Nothing is refreshed when the mode does not change.
        if (editModeToSet != this@AdvancedNotebookFragment.editMode) {
            this@AdvancedNotebookFragment.editMode = editModeToSet
            refreshEditMode()
        }
    }

    // Run by the select-all button in notebook edit mode.
    private fun checkAllClicked() {
        safeActivity?.let { _ -> checkOrUncheckAll() }
    }

    // Run by the filter tap in the notebook toolbar.
    private fun filterClicked() {
        filter()
    }

    // Run by the edit-filter button in notebook mode.
    private fun editFilterClicked() {
        filter()
    }

    // Run by the reset-filter button.
    private fun resetFilterClicked() {
        resetFilters()
    }

    // Run by the share button in edit mode.
    private fun shareClicked() {
        shareNotes()
    }

    // Run by the tag button in edit mode.
    private fun multiSelectTagClicked() {
        doMultiSelectTag()
    }

    // Run by the login prompt shown to logged-out users.
    private fun loginClicked() {
        btnLoginPressed()
    }

    // Run by the home navigation button on the empty notebook screen.
    private fun navigateHomeClicked() {
        (safeActivity as? INavigateToHome)?.navigateToHome()
    }

    // Run by the notebook close button in Dralaro.
    private fun closeClicked() {
        safeActivity?.finish()
    }

    // Run by the trash button in edit mode.
    private fun trashClicked() {
        btnTrashClicked()
    }

    // Open the login flow from the notebook empty-state prompt.
    private fun btnLoginPressed() {
        safeActivity?.let { mainActivity ->
            LoginActivity2021.showLoginScreen("Login", mainActivity, false, false, listOf("Notebook"))
        }
    }

    // Check or uncheck all visible notebook rows together.
    private fun checkAll(`val`: Boolean) {
        // Only the first currentNumberOfEnabledAvailableNotes positions are touched.
        for (i in 0 until adapter.currentNumberOfEnabledAvailableNotes) {
            listView.setItemChecked(i, `val`)
        }
    }

    // Uncheck all rows if all are checked, else check all.
    private fun checkOrUncheckAll() {
        val checked = this.listView.checkedItemPositions
        // This counts true entries in the sparse array. For example, with 5 enabled notes, 3
        // checked means all get checked, and 5 checked means all get unchecked.
        val numChecked = (0 until checked.size())
            .filter { checked.valueAt(it) }
            .map { checked.keyAt(it) }
            .size
        if (numChecked == adapter.currentNumberOfEnabledAvailableNotes) {
            checkAll(false)
        } else {
            checkAll(true)
        }
    }

    // Collect all selected notes from the notebook list.
    private fun collectCheckedNotes(): List<Note> {
        val checked = this.listView.checkedItemPositions
        return (0 until checked.size())
            .filter { checked.valueAt(it) }
            .map { checked.keyAt(it) }
            .mapNotNull { adapter.getItem(it) as? Note }
    }

    private fun btnTrashClicked() {
        if (listView.checkedItemCount == 0) {
            safeActivity?.showMessage(getString(R.string.no_notes_selected))
            return
        }

        // Notes without a dralaroQuestion or a problem drop out of their own list, so the two
        // lists can differ in length. The prompt counts problems.
        val dralaroQuestions = collectCheckedNotes().mapNotNull { it.dralaroQuestion }
        val queries = collectCheckedNotes().mapNotNull { it.problem }

        val message = getString(R.string.are_you_sure_you_want_to_delete, queries.size)
        // Show prompt first and delete only if user selects Yes.
        safeActivity?.showPrompt(message, getString(R.string.common_yes)) {
            // Notes are removed only after Yes is chosen in the prompt.
            application.networkClient.removeNotes(dralaroQuestions, queries).continueWith { task ->
                handleDeleteResult(queries, task)
            }
        }
    }

    fun handleDeleteResult(queries: List<String>, task: Task<*>) {
        // A null result shows nothing. UpgradeRequired is reported the same way as Failed, and the
        // UI work is posted to the UI thread.
        val result = task.result as INetworkClient.SaveNoteResult? ?: return
        when (result) {
            INetworkClient.SaveNoteResult.Failed -> {
                // Check for null safeActivity before using it
                safeActivity?.runOnUiThread { onDeleteFailed() }
            }
            INetworkClient.SaveNoteResult.Succeeded -> {
                // Check for null safeActivity before using it
                safeActivity?.runOnUiThread { onNotesDeleted(queries) }
            }
            INetworkClient.SaveNoteResult.UpgradeRequired -> {
                // Check for null safeActivity before using it
                safeActivity?.runOnUiThread { onDeleteFailed() }
            }
        }
    }

    fun onNotesDeleted(queries: List<String>) {
        val msg = getString(R.string.deleted_notes, queries.size)

        // Check for null safeActivity before using it
        safeActivity?.let { mainActivity ->
            Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show()
        }
        // The list is not reloaded here. The application is asked to synchronize instead.
        this.checkAll(false)
        application.notifyNotesShouldBeSynchronized()
    }

    private fun onDeleteFailed() {
        // Check for null safeActivity before using it
        safeActivity?.let {
            Toast.makeText(safeActivity, getString(R.string.failed_delete_notes), Toast.LENGTH_LONG).show()
        }
    }

    private fun doMultiSelectTag() {
        if (listView.checkedItemCount == 0) {
            safeActivity?.showMessage(getString(R.string.no_notes_selected))
            return
        }

        val checked = this.listView.checkedItemPositions
        val selectedIndices = (0 until checked.size())
            .filter { checked.valueAt(it) }
            .map { checked.keyAt(it) }

        // Notes without a problem are left out of tag editing.
        val selectedNotes = selectedIndices
            .mapNotNull { adapter.getItem(it) as? Note }
            .filter { it.problem != null }

        val notesToPromptFor = selectedNotes.map { Pair(it.problem, it.dralaroQuestion) }
        val currentNameToTagsDictionary = selectedNotes.map { it.tags }
        // The map is keyed by the (problem, dralaroQuestion) pair. If two notes share a pair, the
        // later note's tags win.
        val tagsToMap = notesToPromptFor.zip(currentNameToTagsDictionary).toMap()

        // Tags shared by all selected notes
        val commonTags = currentNameToTagsDictionary.reduce { acc, set -> set intersect acc }

        (safeActivity as? IClearsCurrentExpression)?.clearCurrentExpression()
        EditNoteTagsActivity.createIntent(safeActivity, notesToPromptFor.toSet(), commonTags, tagsToMap)
    }

    private fun doSingleSelectTag(note: Note) {
        val notesToPromptFor = setOf(Pair(note.problem, note.dralaroQuestion))
        val currentNameToTagsDictionary = note.tags
        // With one note, the common tags are the note's own tags.
        val tagsToMap: Map<Pair<String?, String?>, Set<String>> = mapOf(notesToPromptFor.first() to currentNameToTagsDictionary)
        val commonTags = currentNameToTagsDictionary

        (safeActivity as? IClearsCurrentExpression)?.clearCurrentExpression()

        EditNoteTagsActivity.createIntent(safeActivity, notesToPromptFor, commonTags, tagsToMap)
    }

    private fun shareNotes() {
        if (listView.checkedItemCount == 0) {
            safeActivity?.showMessage(getString(R.string.no_notes_selected))
            return
        }

        val selected = collectCheckedNotes()
        // MultiShare is logged only when more than one note is shared.
        if (selected.size > 1) {
            (safeActivity?.application as? IApplication)?.networkClient?.detailedLog(LogActivityTypes.Notebook, "MultiShare", selected.size.toString())
        }
        val queries = selected.mapNotNull { it.problem }
        // urls keeps one entry per selected note. queries and savedFroms drop nulls, so the three
        // lists can differ in length.
        val urls = selected.map { it.url }
        val savedFroms = selected.mapNotNull { it.savedFrom }

        ShareUtils.shareList(queries, urls, savedFroms, safeActivity)
    }

    private fun filter() {
        // The filter editor opens only while the fragment is attached.
        if (!isAttached()) return

        safeActivity?.let { mainActivity ->
            (safeActivity as? IClearsCurrentExpression)?.clearCurrentExpression()
            // The current filter and a blank filter are both passed in, so the editor can start
            // from either one.
            EditNotebookFilterActivity.createIntent(mainActivity, noteSelectionFilter, application.noteRepository.getBlankFilter())
        }
    }

    private fun resetFilters() {
        noteSelectionFilter = application.noteRepository.getBlankFilter()
        this.reloadNotes()
    }

    private fun setFilterForName(name: String) {
        var blankFilter = application.noteRepository.getBlankFilter()
        // The whole filter is replaced by one that has only this tag switched on. Default types
        // are not applied.
        blankFilter.tagFilter += (name to true)

        noteSelectionFilter = blankFilter
    }

    private fun refreshFilterButtonImage() {
        val mainActivity = safeActivity ?: return
        // The active icon marks any non-blank filter.
        if (noteSelectionFilter.isBlank) {
            filterBtnText.setCompoundDrawablesRelativeWithIntrinsicBounds(mainActivity.getDrawable(R.drawable.btn_filter), null, null, null)
        } else {
            filterBtnText.setCompoundDrawablesRelativeWithIntrinsicBounds(mainActivity.getDrawable(R.drawable.btn_filter_active), null, null, null)
        }
    }
}
