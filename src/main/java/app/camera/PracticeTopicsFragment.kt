/*
 * Hosts an expandable topic list whose child taps go to PracticeChildClickListener. That listener
 * reads expandableListAdapter.groups to build its intent. On every resume the dashboard
 * repository's orFetch task is continued with SuspendBlock kind 3 for this fragment.
 * RunnableDispatcher kind 2 invalidates this list's views.
 */
package app.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import app.practice.adapters.TopicExpandableAdapter
import app.practice.ui.SuspendBlock
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * A fragment showing an expandable list of the topics the user can practice.
 */
class PracticeTopicsFragment : Fragment() {
    /**
     * Assigned only when onCreateView finds an activity. If it finds none, the field stays unset,
     * and a later read, such as from the child click listener, throws.
     */
    lateinit var expandableListAdapter: TopicExpandableAdapter
    lateinit var practiceExpandableList: ExpandableListView

    var dashboardData: PracticeDashboardData? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_practice_topics, container, false)

        practiceExpandableList = view.findViewById(R.id.expandable_list)
        // The click listener is set before the adapter and holds this fragment rather than the
        // adapter, so it reads the current adapter at click time.
        practiceExpandableList.setOnChildClickListener(PracticeChildClickListener(this))
        getSafeActivity(this)?.let { activity ->
            expandableListAdapter = TopicExpandableAdapter(activity, practiceExpandableList)
            practiceExpandableList.setAdapter(expandableListAdapter)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the topic data is requested again whenever the fragment returns
        // to the foreground.
        PracticeApp.appInstance.dashboardRepository.orFetch().continueWith(SuspendBlock(3, this))
    }
}
