package app.practice.items

import com.dralaro.practice.activities.CreateCustomQuizActivity
import com.dralaro.practice.activities.SubTopicSelectionListAdapter

/**
 * The custom-quiz screen's answer to taps in its subtopic list. A subtopic tap toggles that
 * subtopic; a level's all/clear tap clears the level when any of its subtopics is chosen and
 * chooses all of them otherwise. The list's checked rows follow the choices, and the start button
 * is updated after each tap.
 */
class ItemInteractionCallback(val activity: CreateCustomQuizActivity) : SubTopicSelectionListAdapter.InteractionCallback {

    override fun onSubTopicSelected(position: Int) {
        val subTopic = activity.topic.subTopics[position]
        subTopic.selectedInCreateQuizActivity = !subTopic.selectedInCreateQuizActivity
        activity.selectionListView.setItemChecked(position, subTopic.selectedInCreateQuizActivity)
        refresh()
    }

    override fun onAllOrClearSelected(position: Int) {
        val subTopics = activity.topic.subTopics
        val level = subTopics[position].level
        val levelPositions = subTopics.indices.filter { subTopics[it].level == level }
        val select = levelPositions.none { subTopics[it].selectedInCreateQuizActivity }
        for (levelPosition in levelPositions) {
            subTopics[levelPosition].selectedInCreateQuizActivity = select
            activity.selectionListView.setItemChecked(levelPosition, select)
        }
        refresh()
    }

    private fun refresh() {
        activity.topicAdapter.notifyDataSetChanged()
        activity.updateStartButtonState()
    }
}
