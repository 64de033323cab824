/*
 * Supplies list rows for a topic's subtopics and shows a level header on the first row of each run
 * of equal levels. Construction clears every subtopic's selectedInCreateQuizActivity flag. getView
 * then reads those flags to label each header's button Clear when any subtopic of that level is
 * selected, and All otherwise. Row views are reused when possible, and each row is given the
 * InteractionCallback and its current position.
 */
package com.dralaro.practice.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeTopic

class SubTopicSelectionListAdapter(private val activity: Activity,
                                   private val topic: PracticeTopic,
                                   private val itemInteractionCallback: InteractionCallback)
    : BaseAdapter() {

    interface InteractionCallback {

        fun onSubTopicSelected(position: Int)
        fun onAllOrClearSelected(position: Int)
    }

    init {
        // Starts every subtopic unselected, so each header's button first reads All.
        topic.subTopics.forEach { it.selectedInCreateQuizActivity = false }
    }

    override fun getCount(): Int {
        return topic.subTopics.size
    }

    override fun getItem(position: Int): Any {
        return topic.subTopics[position]
    }

    override fun getItemId(position: Int) : Long {
        return position.toLong()
    }

    override fun isEnabled(position: Int): Boolean {
        // Every row is reported as disabled, so the list's own item selection does not apply to
        // these rows.
        return false
    }

    override fun getView(itemViewPosition: Int, itemView: View?, parent: ViewGroup?): View {

        val subTopic = topic.subTopics[itemViewPosition]
        
        // A reused row keeps the callback it already has; only newly built rows get the callback
        // assigned.
        val returnedView : SubTopicSelectionListItemView = itemView as? SubTopicSelectionListItemView ?:
            SubTopicSelectionListItemView(activity).apply{
                itemInteractionCallback = this@SubTopicSelectionListAdapter.itemInteractionCallback
            }

        // View recycling happens here. If you don't include these, then you'll get 
        // weird behavior when the list gets scrolled.
        if (itemViewPosition == 0 || topic.subTopics[itemViewPosition - 1].level != subTopic.level) {
            // A header shows when the level differs from the previous row's. For example, levels
            // 1, 1, 2 give headers at positions 0 and 2, and a level that reappears after a
            // different one gets another header.
            returnedView.headerRow.visibility = View.VISIBLE
            returnedView.levelText.text = subTopic.levelDisplayName(activity)

            val level = subTopic.level
            val subTopics = topic.subTopics
            // Scans every subtopic at this level, not only the rows on screen, so the label
            // reflects selections in scrolled-off rows.
            val subSub = subTopics.filter { it.level == level }

            if (subSub.isNotEmpty() && subSub.any { it.selectedInCreateQuizActivity }) {
                returnedView.allOrClearButton.text = activity.getString(R.string.clear)
            } else {
                returnedView.allOrClearButton.text = activity.getString(R.string.all)
            }

        } else {
            // Must be hidden explicitly because a reused view may still show a header from its
            // earlier position.
            returnedView.headerRow.visibility = View.GONE
        }

        returnedView.subtopicName.text = subTopic.displayName(activity)
        // Position is reset on every bind so a reused row reports its current index.
        returnedView.position = itemViewPosition

        return returnedView
    }
}
