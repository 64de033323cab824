/*
 * Lets the user edit a notebook selection filter in a list and hand it back to the caller.
 * createIntent serializes the current filter and a blank template to JSON extras. onCreate
 * deserializes both, snapshots the current one as originalSelectionFilter and passes the current
 * one to NotebookFilterAdapter, which reports check changes back through
 * filterCheckedNotification. The apply button is shown only while the current filter differs from
 * the snapshot. Apply returns the filter as JSON with RESULT_OK, and getResultingFilter parses it
 * on the caller's side; cancel and back return RESULT_CANCELED.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dralaro.symbolablibrary.R.id
import com.dralaro.symbolablibrary.R.layout
import com.dralaro.symbolablibrary.models.NoteSelectionFilter
import com.dralaro.symbolablibrary.ui.adapters.NotebookFilterAdapter

class EditNotebookFilterActivity : LandscapeOnlyOnLargeDevicesActivity() {

    private lateinit var adapter: NotebookFilterAdapter

    private lateinit var currentSelectionFilter: NoteSelectionFilter
    private lateinit var blankFilter: NoteSelectionFilter
    private lateinit var originalSelectionFilter: NoteSelectionFilter

    private lateinit var applyButton: View
    private lateinit var clearButton: View
    private lateinit var filterView: RecyclerView

    companion object {
        private const val ExistingFilterKey = "EXISTING_FILTER"
        private const val BlankFilterKey = "BLANK_FILTER"

        /**
         * This is public so the caller can match it in onActivityResult before calling
         * getResultingFilter.
         */
        const val RequestCode = 642

        fun createIntent(activity: Activity, filter: NoteSelectionFilter, blankFilter: NoteSelectionFilter) {
            val intent = Intent(activity, EditNotebookFilterActivity::class.java)
            val filterAsString = Gson().toJson(filter)
            intent.putExtra(ExistingFilterKey, filterAsString)

            val templateAsString = Gson().toJson(blankFilter)
            intent.putExtra(BlankFilterKey, templateAsString)

            activity.startActivityForResult(intent, RequestCode)
        }

        /**
         * Reads the same key that onApplyClick writes the edited filter under, and returns null
         * when data lacks that extra.
         */
        fun getResultingFilter(data: Intent): NoteSelectionFilter? {
            if (data.hasExtra(ExistingFilterKey)) {
                val filterAsString = data.getStringExtra(ExistingFilterKey)
                val filter = Gson().fromJson(filterAsString, NoteSelectionFilter::class.java)
                return filter
            }

            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(layout.activity_notebook_filter)

        val rootView = findViewById<View>(id.root_view)
        val window = window
        applySystemWindowInsetsToMargin(rootView, window)

        findViewById<View>(id.btn_close_dialog).setOnClickListener {onCancelClick(it)}

        applyButton = findViewById(id.btn_apply)
        applyButton.setOnClickListener {onApplyClick(it)}

        clearButton = findViewById(id.btn_clear)
        clearButton.setOnClickListener {onClearClick(it)}

        // Order matters: the adapter must exist before its filter is set, and
        // readFiltersFromIntent must initialize currentSelectionFilter before it is copied.
        setupFilterView()
        readFiltersFromIntent()
        // A separate copy means the later equality check compares against the starting state
        // rather than against the object being edited.
        originalSelectionFilter = currentSelectionFilter.copy()
        // Visibility is not refreshed here, so the apply button keeps its layout-defined
        // visibility until the first change or clear.
        adapter.setSelectionFilter(currentSelectionFilter)

        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // back button logic
                setResult(Activity.RESULT_CANCELED, null)
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setupFilterView() {
        filterView = findViewById(id.filter_edit_recycler)

        adapter = NotebookFilterAdapter(this)
        // Each check change in the list recomputes whether apply should be visible.
        adapter.filterCheckedNotification = {refreshFilterApplyVisibility()}
        filterView.adapter = adapter
        filterView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onApplyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val gson = Gson()
        val filterAsString = gson.toJson(currentSelectionFilter)

        // Reusing the launching intent means the returned data still carries the BlankFilterKey
        // extra as well.
        intent.putExtra(ExistingFilterKey, filterAsString)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onClearClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Copying keeps blankFilter apart from later edits made through the adapter, so clear can
        // be pressed again. Clearing to a filter that equals the original hides apply.
        currentSelectionFilter = blankFilter.copy()
        adapter.setSelectionFilter(currentSelectionFilter)
        refreshFilterApplyVisibility()
    }

    private fun readFiltersFromIntent() {
        val gson = Gson()
        // Missing extras fall back to a default NoteSelectionFilter, so both fields are
        // initialized after this call.
        if (intent.hasExtra(ExistingFilterKey)) {
            val filterAsString = intent.getStringExtra(ExistingFilterKey)
            currentSelectionFilter = gson.fromJson(filterAsString, NoteSelectionFilter::class.java)
        } else {
            currentSelectionFilter = NoteSelectionFilter()
        }

        if (intent.hasExtra(BlankFilterKey)) {
            val filterAsString = intent.getStringExtra(BlankFilterKey)
            blankFilter = gson.fromJson(filterAsString, NoteSelectionFilter::class.java)
        } else {
            blankFilter = NoteSelectionFilter()
        }
    }

    private fun refreshFilterApplyVisibility() {
        // Relies on NoteSelectionFilter equality. GONE, unlike INVISIBLE, also frees the button's
        // space in the layout.
        applyButton.visibility = if (currentSelectionFilter == originalSelectionFilter) View.GONE else View.VISIBLE
    }
}
