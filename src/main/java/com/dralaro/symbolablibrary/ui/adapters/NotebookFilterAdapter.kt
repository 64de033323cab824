/*
 * Turns a NoteSelectionFilter into a flat list of header rows and checkbox rows for a
 * RecyclerView, rebuilding that list from the filter on every count, type and bind request rather
 * than caching it. The filter must be handed in through setSelectionFilter before any rows appear;
 * until then the list is empty. When a row's checkbox is clicked, the new state is written back
 * into the stored filter by kind, and then filterCheckedNotification runs so the owner can react.
 */
package com.dralaro.symbolablibrary.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.models.NoteSelectionFilter
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.activities.FilterEntry

class NotebookFilterAdapter(private val context: Context) : RecyclerView.Adapter<FilterEntry>() {

    enum class NoteFilterKind {
        Type,
        Favorite,
        Topic,
        Tag
    }

    abstract class FilterEntryViewModel(val text: String)

    class FilterHeaderEntryViewModel(text: String) : FilterEntryViewModel(text)
    class FilterItemEntryViewModel(display: String,
                                   val selected: Boolean,
                                   val kind: NoteFilterKind,
                                   val identifier: String = display) : FilterEntryViewModel(display)

    /**
     * Stays null until setSelectionFilter runs; while null every rebuilt list is empty, so
     * getItemCount returns 0.
     */
    private var notebookSelectionFilter: NoteSelectionFilter? = null
    /**
     * Runs after each checkbox change has been written into the filter.
     */
    var filterCheckedNotification: (() -> Unit)? = null

    /**
     * The type section appears only when there are two or more types, the favorite section always
     * appears, and the topic and tag sections appear only when non-empty; each section's rows are
     * sorted by displayed text. Example: two types, no topics and one tag give header, 2 items,
     * header, favorite, header, tag, which is 7 rows.
     */
    private fun getFlattenedFilterView(): List<FilterEntryViewModel> {
        val selectionFilter = notebookSelectionFilter
        if (selectionFilter == null) return emptyList()

        val view = mutableListOf<FilterEntryViewModel>()

        if (selectionFilter.typeFilter.count() > 1) {
            view.add(FilterHeaderEntryViewModel(context.getString(R.string.filter_by_type)))
            val entries = selectionFilter.typeFilter
            view.addAll(entries.toList()
                    .map { FilterItemEntryViewModel(translateType(it.first, context), it.second, NoteFilterKind.Type, it.first) }
                    .sortedBy { it.text })
        }

        view.add(FilterHeaderEntryViewModel(context.getString(R.string.filter_by_favorite)))
        view.add(FilterItemEntryViewModel(context.getString(R.string.favorite_starred), selectionFilter.filterFavorites, NoteFilterKind.Favorite))

        if (selectionFilter.topicFilter.isNotEmpty()) {
            view.add(FilterHeaderEntryViewModel(context.getString(R.string.filter_by_topic)))
            view.addAll(selectionFilter.topicFilter.entries.map { FilterItemEntryViewModel(it.key, it.value, NoteFilterKind.Topic) }.sortedBy { it.text })
        }

        if (selectionFilter.tagFilter.isNotEmpty()) {
            view.add(FilterHeaderEntryViewModel(context.getString(R.string.filter_by_tag)))
            view.addAll(selectionFilter.tagFilter.entries.map { FilterItemEntryViewModel(it.key, it.value, NoteFilterKind.Tag) }.sortedBy { it.text })
        }

        return view
    }

    /**
     * Any identifier other than these three throws, which aborts building the type section.
     */
    private fun translateType(type: String, context: Context): String {
        return when (type) {
            INetworkClient.NoteSavedFrom.GraphingCalculator.identifier -> context.getString(R.string.graphing_calculator)
            INetworkClient.NoteSavedFrom.Practice.identifier -> context.getString(R.string.practice)
            INetworkClient.NoteSavedFrom.Solutions.identifier -> context.getString(R.string.solutions)
            else -> throw Exception()
        }
    }

    /**
     * The position is looked up in a freshly rebuilt list, so it must index the same order that
     * was bound; header rows are ignored.
     */
    private fun updateSelectedPosition(selected: Boolean, position: Int) {
        val flattenedView = getFlattenedFilterView()
        val entryModel = flattenedView[position]

        if (entryModel is FilterItemEntryViewModel) {
            when (entryModel.kind) {
                // Type rows store the raw identifier, because their text is the translated label.
                NoteFilterKind.Type ->
                    notebookSelectionFilter?.let { it.typeFilter += (entryModel.identifier to selected) }

                NoteFilterKind.Favorite ->
                    notebookSelectionFilter?.filterFavorites = selected

                // For topics and tags the displayed text is the map key itself, so text can serve
                // as the key.
                NoteFilterKind.Topic ->
                    notebookSelectionFilter?.let { it.topicFilter += (entryModel.text to selected) }

                NoteFilterKind.Tag ->
                    notebookSelectionFilter?.let { it.tagFilter += (entryModel.text to selected) }
            }
        }
    }

    override fun getItemCount(): Int {
        return getFlattenedFilterView().size
    }

    /**
     * Returns 0 for headers and 1 for items; onCreateViewHolder relies on these same values to
     * choose a layout.
     */
    override fun getItemViewType(position: Int): Int {
        val view = getFlattenedFilterView()

        return when(view[position]) {
            is FilterHeaderEntryViewModel -> 0
            else -> 1
        }
    }

    fun setSelectionFilter(newFilter: NoteSelectionFilter) {
        notebookSelectionFilter = newFilter
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilterEntry, position: Int) {
        val flattenedView = getFlattenedFilterView()
        val entryModel = flattenedView[position]

        if (entryModel is FilterItemEntryViewModel) {
            holder.bindToFilterItem(entryModel.text, entryModel.selected)
        } else {
            // The flag is true only when the header is the first row of the list.
            holder.bindToFilterHeader(entryModel.text, position == 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterEntry {
        val inflater = LayoutInflater.from(context)
        val layoutResource = if (viewType == 0) {
            R.layout.notebook_filter_row_header
        } else {
            R.layout.notebook_filter_row_item
        }

        val entry = FilterEntry(inflater.inflate(layoutResource, parent, false))
        // FilterEntry supplies the new checked state and the row position when a checkbox is
        // clicked.
        entry.checkboxClicked = { selected, position ->
            updateSelectedPosition(selected, position)
            filterCheckedNotification?.let { it() }
        }

        return entry
    }
}
