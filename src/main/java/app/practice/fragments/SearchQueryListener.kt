/*
 * Filters the search results as the user types, logs each query, and shows the empty-search layout
 * only for a non-blank query with no results.
 */
package app.practice.fragments

import android.view.View
import androidx.appcompat.widget.SearchView
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.networking.LogActivityTypes

public class SearchQueryListener(val fragment: PracticeSubjectFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean {
        // A null text is reported as unhandled without touching the list.
        val query = newText ?: return false
        fragment.searchAdapter?.applySearch(query)
        PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Practice, "TopicSearchQuery", query, query)
        // searchResults.adapter is the searchAdapter set in onCreateView, so this checks the list
        // just filtered. A blank query such as "  " with no results keeps the empty layout hidden.
        if (fragment.searchResults.adapter.isEmpty && !query.isBlank()) {
            fragment.emptySearchLayout.visibility = View.VISIBLE
        } else {
            fragment.emptySearchLayout.visibility = View.GONE
        }
        return true
    }
}
