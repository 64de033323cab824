/*
 * Supplies one row per subtopic of a topic to a list. Construction clears every subtopic's
 * quiz-selection flag, so each level header first reads "all". Rows reuse
 * SubTopicSelectionListItemView and share one interaction callback.
 */
package app.practice.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dralaro.practice.R
import com.dralaro.practice.activities.SubTopicSelectionListAdapter
import com.dralaro.practice.activities.SubTopicSelectionListItemView
import com.dralaro.practice.model.PracticeTopic

class SubTopicAdapter(
    private val activity: Activity,
    val topic: PracticeTopic,
    itemInteractionCallback: SubTopicSelectionListAdapter.InteractionCallback
) : BaseAdapter() {
    /**
     * The same callback is given to every row view this adapter creates.
     */
    private val itemCallback: SubTopicSelectionListAdapter.InteractionCallback = itemInteractionCallback
    override fun getCount(): Int {
        return topic.subTopics.size
    }

    /**
     * No row is enabled at any position, so interaction goes through the callback rather than list
     * clicks.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    override fun getItem(position: Int): Any {
        return topic.subTopics[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view of the right type is kept along with its callback, and only a new view
        // gets the callback.
        val listItemView =
            if (convertView is SubTopicSelectionListItemView) {
                convertView
            } else {
                SubTopicSelectionListItemView(activity).apply {
                    itemInteractionCallback = this@SubTopicAdapter.itemCallback
                }
            }

        val subTopic = topic.subTopics[position]
        // The header check compares with the previous row only, so it assumes subtopics are
        // grouped by level. Example: levels 1, 1, 2 give headers at positions 0 and 2, but 1, 2, 1
        // gives three headers.
        if (position == 0 || topic.subTopics[position - 1].level != subTopic.level) {
            // This is the first subtopic with its level, so output a header.
            listItemView.headerRow.visibility = View.VISIBLE
            // Check if any subtopics of this level have been selected
            // If yes, show that its header area will be used for "clear"
            listItemView.levelText.text = subTopic.levelDisplayName(activity)
            // The button reads clear if any subtopic of this level is selected, and all otherwise.
            if (topic.subTopics
                    .filter { it.level == subTopic.level }
                    .any {
                        it.selectedInCreateQuizActivity
                    }
            ) {
                listItemView.allOrClearButton.text = activity.getString(R.string.clear)
            } else {
                listItemView.allOrClearButton.text =
                    activity.getString(R.string.all)
            }
        } else {
            listItemView.headerRow.visibility = View.GONE
        }

        listItemView.subtopicName.text = subTopic.displayName(activity)

        // Stores the row index on the view, overwriting it each time a recycled view is bound.
        listItemView.position = position
        return listItemView
    }

    /**
     * Changes the shared PracticeTopic's subtopics, so anything else holding the same topic sees
     * its selections cleared.
     */
    init {
        topic.subTopics.forEach {
            it.selectedInCreateQuizActivity = false
        }
    }
}
