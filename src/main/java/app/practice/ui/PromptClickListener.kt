/*
 * Handles taps on the full-screen prompt's buttons, choosing the action by mode and prompt type.
 * Clearing a subtopic's summary data goes through the network client and hands off to
 * FullScreenPromptCallback. Finishing a subtopic builds a throwaway ProblemSession to locate the
 * current subtopic and lets SubTopicRunnable pick the next one. The remaining cases close the
 * prompt with a destructive or nondestructive result.
 */
package app.practice.ui

import android.view.View
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.FullScreenPromptResultType
import com.dralaro.practice.activities.PromptType
import com.dralaro.symbolablibrary.utils.getSafeActivity

class PromptClickListener(private val promptType: PromptType, private val activity: FullScreenPromptActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The clear request is sent only when the subject id, topic id and subtopic key
                // are all present; otherwise the tap does nothing.
                if (promptType == PromptType.ClearTopic) {
                    val id = activity.topic?.subjectIdForTopicList
                    if (id != null) {
                        activity.topicId?.let { topicId ->
                            activity.subTopicKey?.let { subtopic ->
                                PracticeApp.appInstance.networkClient.clearSummaryDataBySubtopic(id, topicId, subtopic)
                                        .continueWith(FullScreenPromptCallback(activity, id, topicId, 0))
                            }
                        }
                    }
                }
                else if(promptType == PromptType.StartOver) {
                    activity.finishWithResult(FullScreenPromptResultType.Destructive)
                } else if (promptType == PromptType.FinishSubTopic) {
                    // Missing ids become empty strings, leaving ProblemSession's fallback lookups
                    // to choose the topic and subtopic.
                    val topicId = activity.topicId ?: ""
                    val subTopic = activity.subTopicKey ?: ""

                    val session = ProblemSession(activity, topicId, subTopic, ElapsedTimer())
                    val topic = session.topic
                    // indexOfFirst yields -1 if no subtopic key matches, which SubTopicRunnable
                    // turns into a start at index 0.
                    val currentIndex = topic.subTopics.indexOfFirst { it.key == session.subTopic.key }

                    // SubTopicRunnable wraps past the last subtopic, so on index 3 of 4 subtopics
                    // the click goes on to the first unfinished one, or back to the topics.
                    activity.getSafeActivity()?.runOnUiThread(SubTopicRunnable(currentIndex, 0, session, topic, activity))
                } else {
                        activity.finishWithResult(FullScreenPromptResultType.Destructive)
                }
            }
            else -> {
                // This mode hands FullScreenPromptCallback the topic id and subtopic key, where
                // mode 0 hands it the subject id and topic id.
                if (promptType == PromptType.FinishSubTopic) {
                    val id = activity.topic?.subjectIdForTopicList
                    if (id != null) {
                        activity.topicId?.let { topicId ->
                            activity.subTopicKey?.let { subTopicKey ->
                                PracticeApp.appInstance.networkClient.clearSummaryDataBySubtopic(id, topicId, subTopicKey)
                                        .continueWith(FullScreenPromptCallback(activity, topicId, subTopicKey, 1))
                            }
                        }
                    }
                } else {
                    print("NotFinished")
                    // print only writes to standard output; the prompt then closes with a
                    // nondestructive result.
                    activity.finishWithResult(FullScreenPromptResultType.Nondestructive)
                }
            }
        }
    }
}
