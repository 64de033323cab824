/*
 * Opens PracticeSummaryActivity when a child row of the topics fragment's expandable list is
 * tapped. The group at groupPosition is read from the adapter's groups as a TopicsSubTopics, and
 * the child at childPosition from that group's subTopics as a SubTopicsData. Two extras come from
 * the group and two from the child.
 */
package app.camera

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.model.SubTopicsData
import com.dralaro.practice.model.TopicsSubTopics
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * Starts a new PracticeSummaryActivity for the child item that was clicked.
 */
class PracticeChildClickListener(private val topicsFragment: PracticeTopicsFragment) : ExpandableListView.OnChildClickListener {
    override fun onChildClick(
            expandableListView: ExpandableListView?,
            view: View?,
            groupPosition: Int,
            childPosition: Int,
            l: Long,
    ): Boolean {
        // When no activity is available, nothing is started, and the method still returns false.
        getSafeActivity(topicsFragment)?.let { activity ->

            val summaryIntent = Intent(activity, PracticeSummaryActivity::class.java)
            // Each extra indexes the groups again; for example, group 1 and child 0 read groups[1]
            // and groups[1].subTopics[0]. A position out of range or an element of another type
            // throws.
            summaryIntent.putExtra("subjectIdTranslation", ((topicsFragment.expandableListAdapter.groups as List<*>)[groupPosition] as TopicsSubTopics).topicId)
            summaryIntent.putExtra("subjectId", ((topicsFragment.expandableListAdapter.groups as List<*>)[groupPosition] as TopicsSubTopics).subject)
            summaryIntent.putExtra("topicId", (((topicsFragment.expandableListAdapter.groups as List<*>)[groupPosition] as TopicsSubTopics).subTopics[childPosition] as SubTopicsData).label)
            summaryIntent.putExtra("topicName", (((topicsFragment.expandableListAdapter.groups as List<*>)[groupPosition] as TopicsSubTopics).subTopics[childPosition] as SubTopicsData).key)

            topicsFragment.startActivity(summaryIntent)
        }
        // False reports the click as not consumed, even after the activity has started.
        return false
    }

}
