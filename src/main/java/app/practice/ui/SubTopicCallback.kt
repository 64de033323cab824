/*
 * Continues a dashboard lookup by acting on the subtopic index it produced. When that index
 * differs from the one this callback was created with, it logs a GoToNextSubTopic event, starts
 * practice on that subtopic and finishes the current activity. When they match, mode 0 sends the
 * user back to MainActivity, while other modes stay put.
 */
package app.practice.ui

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.MainActivity
import app.dispatch.PracticeHelper
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import android.content.Intent
import bolts.Continuation
import bolts.Task

class SubTopicCallback<T>(private val index: Int, private val mode: Int, private val session: ProblemSession, private val topic: PracticeTopic, private val fullScreenPromptActivity: LanguageSensitiveActivity) : Continuation<T, Any?> {

    override fun then(res: Task<T>): Any {
        when (mode) {
            0 -> {
                val nextIndex = res.result as Int?
                val topicIdForTopicList = session.topic.subjectIdForTopicList
                // Mode 0 requires a FullScreenPromptActivity and throws ClassCastException for any
                // other activity.
                val promptActivity = fullScreenPromptActivity as FullScreenPromptActivity
                if (nextIndex == null || nextIndex != index) {
                    // For example, with 4 subtopics, a created index of 3 and a result of 1,
                    // practice starts on the second subtopic.
                    val nextSubtopic = topic.subTopics[res.result as Int]
                    PracticeApp.appInstance.networkClient.detailedLogExtraFields(LogActivityTypes.Practice, "GoToNextSubTopic", null, session.problemHolder?.problem?.problem, 0L, false, subject = topicIdForTopicList, topic = topic.key, subTopic = nextSubtopic.key)
                    PracticeHelper.startPractice(activity = promptActivity, topicKey = topic.key, subTopicKey = nextSubtopic.key)
                    promptActivity.finish()
                } else {
                    // Return to the main screen in a fresh task.
                    val prevPractice = Intent(promptActivity, MainActivity::class.java)
                    prevPractice.putExtra("SUBJECT", topicIdForTopicList)
                    prevPractice.putExtra("TOPIC_ID", promptActivity.topicId)
                    promptActivity.finish()
                    // NEW_TASK with CLEAR_TASK removes every activity in the existing task, so
                    // MainActivity starts as its root.
                    prevPractice.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    promptActivity.startActivity(prevPractice)
                }
            }
            else -> {
                val nextIndex = res.result as Int?
                if (nextIndex == null || nextIndex != index) {
                    val nextSubtopic = topic.subTopics[res.result as Int]
                    PracticeLogger.logDetailed(LogActivityTypes.Practice, "GoToNextSubTopic", null, session.problemHolder?.problem?.problem, session.topic.subjectIdForTopicList, topic.key, nextSubtopic.key)
                    PracticeHelper.startPractice(activity = fullScreenPromptActivity, topicKey = topic.key, subTopicKey = nextSubtopic.key)
                    fullScreenPromptActivity.finish()
                }
            }
        }
        // The continuation's value is Unit in every mode; the chain in SubTopicRunnable uses this
        // step only for its side effects.
        return Unit
    }
}
