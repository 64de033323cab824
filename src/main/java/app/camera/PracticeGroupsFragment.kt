/*
 * Shows group names as plain text rows in a ListView backed by an ArrayAdapter. Row taps go to
 * ListItemClickListener with kind 0. On every resume the dashboard repository's orFetch task is
 * continued with SuspendBlock kind 2 for this fragment. RunnableDispatcher kind 0 notifies
 * groupsAdapter and invalidates this list.
 */
package app.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.practice.ui.SuspendBlock
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.getSafeActivity

class PracticeGroupsFragment : Fragment() {

    lateinit var groupsExpandableList: ListView
    /**
     * Stays null when no activity is available while the view is built; readers go through a safe
     * call.
     */
    var groupsAdapter: ArrayAdapter<String?>? = null

    var dashboardData: PracticeDashboardData? = null
    var groupsData: ArrayList<String> = ArrayList()
    var pendingItems: ArrayList<String?> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_practice_groups, container, false)

        groupsExpandableList = view.findViewById(R.id.listview)
        // The adapter is only created when an activity is present; otherwise the list is left
        // without one.
        getSafeActivity(this)?.let { activity ->
            groupsAdapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)
            groupsExpandableList.adapter = groupsAdapter
        }

        groupsExpandableList.onItemClickListener = ListItemClickListener(this, 0)

        return view
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so the dashboard data is requested again
        // each time the fragment comes back.
        PracticeApp.appInstance.dashboardRepository.orFetch().continueWith(SuspendBlock(2, this))
    }
}
