/*
 * Backs an ExpandableListView of topic groups with their subtopics as children, and closes the
 * previously open group whenever another one is expanded. groups is typed Any? and is cast to a
 * list on every access, so whatever is assigned must be a List<TopicsSubTopics>. Group rows show
 * an arrow for their expanded state and the topicId, or the subject when that is null. Child rows
 * show a status image chosen from the subtopic's enabled and visible flags, with the subtopic key
 * as title.
 */
package app.practice.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.dralaro.practice.R
import com.dralaro.practice.model.TopicsSubTopics

class TopicExpandableAdapter(val activity: Activity, val expandableListView: ExpandableListView) :
    BaseExpandableListAdapter() {

    /**
     * Index of the group last seen expanded, starting at 0. getGroupView and onGroupExpanded both
     * update it, and onGroupExpanded reads it to find the group to collapse.
     */
    var selectedGroup: Int = 0
    /**
     * Starts empty, so the list shows no groups until a list is assigned; any other kind of value
     * makes the casts below throw.
     */
    var groups: Any? = emptyList<TopicsSubTopics>()

    override fun isChildSelectable(
        groupPosition: Int,
        childPosition: Int
    ): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        var rowView = convertView
        val title: TextView?
        if (rowView == null) {
            val vi: LayoutInflater = (activity.layoutInflater)
            rowView = vi.inflate(R.layout.list_topic_expandable_group, parent, false)
        }
        title = rowView?.findViewById(R.id.group_title)

        // Drawing an expanded group also records it here, so a later expansion of another group
        // collapses this one.
        if (expandableListView.isGroupExpanded(groupPosition)) {
            selectedGroup = groupPosition
            title?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_expanded, 0)
        } else {
            title?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_collapsed, 0)
        }
        title?.text = (groups as List<TopicsSubTopics>)[groupPosition].topicId ?: (groups as List<TopicsSubTopics>)[groupPosition].subject
        return rowView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return (groups as List<TopicsSubTopics>)[groupPosition].subTopics.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return (groups as List<TopicsSubTopics>)[groupPosition].subTopics[childPosition].key
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        var rowView = convertView
        val crown: ImageView?
        val title: TextView?
        if (rowView == null) {
            val vi: LayoutInflater = (activity.layoutInflater)
            rowView = vi.inflate(R.layout.list_subtopic_expandable_child, parent, false)
        }
        crown = rowView?.findViewById(R.id.child_crown)
        title = rowView?.findViewById(R.id.child_title)

        val visible =
            (groups as List<TopicsSubTopics>)[groupPosition].subTopics[childPosition].visible ?: false

        val enabled =
            (groups as List<TopicsSubTopics>)[groupPosition].subTopics[childPosition].enabled ?: false
        // enabled wins over visible, and a null flag counts as false: enabled false with visible
        // true gives crown_half, and both false gives crown_empty.
        if (enabled)
            crown?.setImageResource(R.drawable.status_new)
        else if (visible)
            crown?.setImageResource(R.drawable.crown_half)
        else
            crown?.setImageResource(R.drawable.crown_empty)

        title?.text = (groups as List<TopicsSubTopics>)[groupPosition].subTopics[childPosition].key
        return rowView
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return (groups as List<*>).size
    }

    override fun getGroup(groupPosition: Int): Any? {
        return (groups as List<TopicsSubTopics>)[groupPosition].topicId ?: (groups as List<TopicsSubTopics>)[groupPosition].subject
    }
    
    override fun onGroupExpanded(groupPosition: Int) {
        // Expanding the group already tracked skips the collapse; otherwise the previous group is
        // closed before the new one is recorded.
        if (groupPosition != selectedGroup) {
            expandableListView.collapseGroup(selectedGroup)
        }
        super.onGroupExpanded(groupPosition)
        selectedGroup = groupPosition
    }
}
