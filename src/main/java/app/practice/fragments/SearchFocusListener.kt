package app.practice.fragments

import android.view.View

/**
 * Focus on the search field shows the search results in place of the topic list and the
 * first-time layout; leaving the field with a blank query shows the topic list again.
 */
public class SearchFocusListener(val fragment: PracticeSubjectFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.topicListContainer.visibility = View.GONE
            fragment.firstTimePracticeLayout.visibility = View.GONE
            fragment.searchResultsContainer.visibility = View.VISIBLE
        } else if (fragment.searchInput.query.isBlank()) {
            fragment.resetToTopicList()
        }
    }
}
