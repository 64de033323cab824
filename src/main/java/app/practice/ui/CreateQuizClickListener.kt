/*
 * Handles two buttons of the custom quiz screen. Kind 0 closes the quiz, and any other kind sends
 * the checked subtopics' keys to the network client to create a quiz, continuing the request with
 * a SuspendBlock of kind 0.
 */
package app.practice.ui

import android.view.View
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.CreateCustomQuizActivity

class CreateQuizClickListener(
    val activity: CreateCustomQuizActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val component = activity
        when (kind) {
            0 -> {
                component.closeQuiz()
            }

            else -> {
                // A null adapter, topic or subtopic list ends the click with no request, but an
                // empty selection still sends an empty key list.
                val selected = component.topicAdapter?.topic?.subTopics?.filter {
                    it.selectedInCreateQuizActivity
                } ?: return
                val keys = ArrayList<String>(selected.size)
                selected.forEach {
                    keys.add(it.key)
                }

                PracticeApp.appInstance
                    .networkClient
                    .createCustomQuiz(
                        component.topic.subjectIdForTopicList ?: "",
                        component.topic.key,
                        keys
                    )
                    .continueWith(SuspendBlock(0, component))
            }
        }
    }
}
