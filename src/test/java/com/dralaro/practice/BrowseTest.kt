/*
 * Drives the Home tab of a signed-in user's main screen under Robolectric and checks what its
 * subject menu, topic list, subtopic page and search results show, along with the log entries the
 * test server records. Each test first signs in a fresh user, then opens the tab through homeTab,
 * which starts the app and selects the first tab. The subject page is looked up by its fragment
 * tag each time it is needed. List rows are read through rows, which asks each list's adapter for
 * its views rather than relying on the children the list has laid out.
 */
package com.dralaro.practice

import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.practice.fragments.PracticeSubjectFragment
import app.practice.fragments.SubTopicListFragment
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Home tab browses subjects, topics and subtopics, and searches them. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest : AppTest() {

    /**
     * Tab index 0 is the Home tab. settle lets the selection and its fragment change run on the
     * main looper before the pager adapter's current fragment is cast. The cast throws if another
     * tab's fragment is current.
     */
    private fun homeTab(): HomeFragment {
        val main = startApp() as MainActivity
        main.tabLayout.getTabAt(0)!!.select()
        settle()
        return main.adapter.currentFragment as HomeFragment
    }

    /**
     * This looks the fragment up again on every call, so a caller after a click sees whichever
     * fragment then holds the tag. The cast throws if no fragment has the tag or if it has another
     * type.
     */
    private fun HomeFragment.subjectPage() =
        childFragmentManager.findFragmentByTag("initial_fragment") as PracticeSubjectFragment

    /** The texts a list's rows show in view [textId], each row made by the list's own adapter. */
    private fun rows(list: ListView, textId: Int): List<String> =
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.mapNotNull { row ->
            val text = row.findViewById<TextView>(textId)
            // Walks from the text view up through its parents and stops after the row itself. The
            // text counts only if every view on that chain is VISIBLE. For example, a row whose
            // text sits inside a GONE wrapper yields null, and mapNotNull drops it.
            val shown = generateSequence<View>(text) { if (it === row) null else it.parent as View }.all { it.visibility == View.VISIBLE }
            if (shown) text.text.toString() else null
        }

    @Test
    fun theHomeTabListsTheSubjectsAndASubjectShowsItsTopics() {
        signIn()
        val home = homeTab()
        val menu = home.view!!.findViewById<RecyclerView>(R.id.subject_menu)
        // Only children the RecyclerView has already bound are read, so this expects all three
        // subjects to be laid out.
        val subjects = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() }
        assertEquals(listOf("Pre-Algebra", "Algebra", "Calculus"), subjects)
        // A new user is welcomed until a subject is picked.
        assertEquals(View.VISIBLE, home.subjectPage().firstTimePracticeLayout.visibility)
        assertEquals(View.GONE, home.subjectPage().topicListContainer.visibility)

        // Child 1 is the second subject, Algebra. settle lets the click's fragment work finish
        // before the page is looked up again.
        menu.getChildAt(1).performClick()
        settle()
        val page = home.subjectPage()
        assertEquals(View.VISIBLE, page.topicListContainer.visibility)
        assertEquals(listOf("Linear Equations", "Quadratic Equations"), rows(page.topicList, R.id.text))
        // The selection reaches the server log with the subject's name as info2. It is asserted
        // without waiting, so it must have arrived during settle.
        assertTrue(server.logEntries.any { it["info1"] == "SelectSubject" && it["info2"] == "Algebra" })
    }

    @Test
    fun aTopicShowsItsSubtopicsWithTheProgressTheBackendReports() {
        signIn()
        // The answer is recorded before the tab opens, so the progress the subtopic page loads
        // includes it. With this one answer, Adding Fractions is expected at 33 and the other
        // subtopics at 0.
        answer("Fractions", "AddFractions", 0)
        val home = homeTab()
        home.view!!.findViewById<RecyclerView>(R.id.subject_menu).getChildAt(0).performClick()
        settle()
        val topics = home.subjectPage().topicList
        // Subject 0 and then topic row 0 open the subtopic page under the tag browse_fragment.
        topics.performItemClick(topics.getChildAt(0), 0, 0)
        settle()
        val page = home.childFragmentManager.findFragmentByTag("browse_fragment") as SubTopicListFragment
        // The adapter's data comes from a request, so the test waits for dashboardData instead of
        // a fixed delay.
        waitUntil { page.adapter?.dashboardData != null }
        val list = page.subTopicList
        assertEquals(listOf("Adding Fractions", "Multiplying Fractions", "Mixed Numbers"), rows(list, R.id.subTopicText))
        val progress = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<ProgressBar>(R.id.subTopicProgress).progress }
        assertEquals(listOf(33, 0, 0), progress)
        assertEquals(app.getString(R.string.subtopic_header_progress), page.summaryText!!.text.toString())
        // The topic takes the whole screen: the tabs hide until it is left.
        val tabs = (home.activity as MainActivity).tabLayout
        assertEquals(View.GONE, tabs.visibility)

        // Going back removes the tagged fragment and shows the tabs again.
        page.view!!.findViewById<View>(R.id.back_to_browse_button).performClick()
        settle()
        assertNull(home.childFragmentManager.findFragmentByTag("browse_fragment"))
        assertEquals(View.VISIBLE, tabs.visibility)
    }

    @Test
    fun aSearchShowsANewLevelWithinOneTopic() {
        signIn()
        val page = homeTab().subjectPage()
        // The SearchView is expanded before setQuery. Passing false sets the text without
        // submitting, so the results come from filtering as the text changes.
        page.searchInput.isIconified = false
        page.searchInput.setQuery("limits", false)
        assertEquals(listOf("Basic", "Advanced"), rows(page.searchResults, R.id.levelText))
    }

    @Test
    fun aSearchNarrowsTheListAndAnUnmatchedSearchShowsNone() {
        signIn()
        val home = homeTab()
        val page = home.subjectPage()
        page.searchInput.isIconified = false
        page.searchInput.setQuery("zzz", false)
        // An unmatched query still shows the results container, but with an empty adapter and the
        // empty-search layout visible.
        assertEquals(View.VISIBLE, page.searchResultsContainer.visibility)
        assertEquals(0, page.searchResults.adapter.count)
        assertEquals(View.VISIBLE, page.emptySearchLayout.visibility)

        page.searchInput.setQuery("equa", false)
        // One result list mixes topic and subtopic rows. Because rows keeps a row only when the
        // given text view and its parents are visible, each id picks out one kind of row.
        assertEquals(listOf("Linear Equations", "Quadratic Equations"), rows(page.searchResults, R.id.topicOnlyText))
        assertEquals(listOf("One-Step Equations", "Two-Step Equations"), rows(page.searchResults, R.id.subTopicText))
        assertEquals(View.GONE, page.emptySearchLayout.visibility)
        // The query log entry is sent in the background, so it is waited for rather than asserted
        // at once.
        waitUntil { server.logEntries.any { it["info1"] == "TopicSearchQuery" && it["info2"] == "equa" } }

        // A topic found opens like a browsed one.
        page.searchResults.performItemClick(null, 0, 0)
        settle()
        val opened = home.childFragmentManager.findFragmentByTag("browse_fragment") as SubTopicListFragment
        // Position 0 is the first topic result, Linear Equations, whose key is checked.
        assertEquals("LinearEquations", opened.topic.key)
    }
}
