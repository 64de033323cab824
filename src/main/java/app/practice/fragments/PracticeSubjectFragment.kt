/*
 * Shows one practice subject: a header, its topic list, a first-time layout, and a search box
 * whose results list sits in its own container. onCreateView reads the subject index from the
 * arguments and finds the views. When an activity is present, it wires the topic and search lists
 * to PracticeItemClickListener with modes 0 and 1 and gives the search list a PracticeListAdapter.
 * The search listeners and the click listener reach back into this fragment's public fields, so
 * those views and searchAdapter must be set before any tap or query.
 */
package app.practice.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import app.practice.adapters.TopicListAdapter
import app.practice.ui.PersistenceProvider
import app.practice.ui.SuspendBlock
import com.google.firebase.crashlytics.internal.concurrency.SharedCallback
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.model.PracticeSubject
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.utils.getSafeActivity
import kotlin.LazyThreadSafetyMode

public class PracticeSubjectFragment : Fragment() {
    /**
     * The host told of a topic picked from the list or from the search results.
     */
    interface Listener {
        fun onTopicSelected(subjectIndex: Int, topicIndex: Int)
        fun onSearchResultSelected(subjectId: String, topicId: String)
    }

    /**
     * Set in onAttach only when the parent fragment is a Listener; otherwise it stays null and
     * item clicks return early.
     */
    var callback: Listener? = null

    /**
     * Set only in onCreateView when the arguments hold SUBJECT_INDEX; reading it before that
     * throws.
     */
    lateinit var subject: PracticeSubject
    lateinit var topicList: ListView
    private lateinit var subjectHeader: TextView
    lateinit var emptySearchLayout: View
    lateinit var searchInput: SearchView
    lateinit var searchResults: ListView
    lateinit var searchResultsContainer: View
    lateinit var topicListContainer: View
    lateinit var firstTimePracticeLayout: View
    /**
     * Also set as the search list's adapter, so the query listener filters through this field and
     * then reads the result back from searchResults.adapter.
     */
    var searchAdapter: PracticeListAdapter? = null

    /**
     * Created on first use under a lock, so resetToTopicList and any other caller share one
     * instance.
     */
    val persistenceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, PersistenceProvider(5, this))
    /**
     * Stays -1 until onCreateView reads the arguments, and the browse click path indexes
     * allSubjects with it.
     */
    var subjectIndex: Int = -1

    fun resetToTopicList() {
        // A first-time user sees the first-time layout in place of the topic list; either way the
        // search results are hidden.
        val isFirstPractice = (persistenceLazy.value as Persistence).isFirstTimePractice
        if (isFirstPractice) {
            topicListContainer.visibility = View.GONE
            firstTimePracticeLayout.visibility = View.VISIBLE
        } else {
            topicListContainer.visibility = View.VISIBLE
            firstTimePracticeLayout.visibility = View.GONE
        }
        searchResultsContainer.visibility = View.GONE
        (getSafeActivity() as? MainActivity)?.let { (it as MainActivity).setRefreshing(true) }
        searchAdapter?.applySearch("")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? Listener)?.let { callback = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let { args ->
            if (args.containsKey("SUBJECT_INDEX")) {
                subjectIndex = args.getInt("SUBJECT_INDEX")
                // The index must lie within allSubjects, or this lookup throws.
                subject = PracticeApp.appInstance.practiceSubjectLibrary.allSubjects[subjectIndex]
            }
        }
        val view = inflater.inflate(R.layout.fragment_practice_subject, container, false)
        subjectHeader = view.findViewById(R.id.practice_subject_header)
        topicList = view.findViewById(R.id.practice_browse_topics_list)
        topicListContainer = view.findViewById(R.id.practice_browse_container)
        firstTimePracticeLayout = view.findViewById(R.id.practice_empty_first_time_container)
        emptySearchLayout = view.findViewById(R.id.practice_empty_search_container)
        searchResults = view.findViewById(R.id.practice_browse_search_results)
        searchResultsContainer = view.findViewById(R.id.practice_browse_search_results_container)

        // Without an activity, the header, adapters and click listeners are all left unset, so
        // taps do nothing and searchAdapter stays null.
        getSafeActivity()?.let { activity ->
            subjectHeader.text = getSafeActivity()?.getString(R.string.practice_subject_header, subject.displayName(activity))
            topicList.adapter = TopicListAdapter(activity, subject)
            topicList.onItemClickListener = PracticeItemClickListener(this, 0)
            // Mode 0 routes browse taps by topic position, and mode 1 routes search taps by the
            // adapter's item.
            searchResults.onItemClickListener = PracticeItemClickListener(this, 1)
            searchAdapter = PracticeListAdapter(activity, searchResults)
            searchResults.adapter = searchAdapter
        }

        searchInput = view.findViewById(R.id.browse_search_input)
        // Shared listener classes; the first argument selects the behaviour
        searchInput.setOnCloseListener(SharedCallback(10, this))
        // Focus changes and text changes of the search box are handled by separate listener
        // classes, each holding this fragment.
        searchInput.setOnQueryTextFocusChangeListener(SearchFocusListener(this))
        searchInput.setOnQueryTextListener(SearchQueryListener(this))

        return view
    }

    override fun onResume() {
        super.onResume()
        // Reads the dashboard data again on every resume.
        PracticeApp.appInstance.dashboardRepository.orFetch().continueWith(SuspendBlock(9, this))
    }
}
