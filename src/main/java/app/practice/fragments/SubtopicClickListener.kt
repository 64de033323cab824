/*
 * Handles the clicks of one subtopic row, choosing the action from kind. Kind 0 is the quiz
 * button: while ads are shown it opens the subscription screen, and otherwise it requests quiz
 * data for the subtopic's level. Kind 1 opens the topic quiz summary for the holder's quizData.
 * Any other kind is the whole-row button: a locked row with ads shown goes to the subscription
 * screen, and otherwise the selection is logged and either practice starts or, for a finished
 * subtopic, a full-screen prompt opens. Each branch maps holder.position to a PracticeSubTopic
 * through the fragment's adapter when clicked.
 */
package app.practice.fragments

import android.content.Intent
import android.view.View
import app.dispatch.PracticeHelper
import app.practice.ui.AppUtils2
import app.practice.ui.PracticeStepContinuation
import app.practice.ui.SubscriptionLauncher
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.PromptType
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.PracticeSubTopic
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * kind is 0 for the quiz button, 1 for the summary button, and anything else for the whole-row
 * button.
 */
class SubtopicClickListener(val holder: SubtopicViewHolder, val callback: ProblemSource, val kind: Int) : View.OnClickListener {

    /**
     * Defaults kind to 0. SubtopicViewHolder uses it for the take-a-quiz button.
     */
    constructor(callback: ProblemSource, holder: SubtopicViewHolder): this(holder, callback, 0) {
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Read at click time, so it reflects whatever row the holder was last bound to.
                val pos = holder.position
                val fragment = callback.fragment
                // The ads flag alone gates the quiz. Unlike the row branch, holder.locked is not
                // checked here.
                if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds) {
                    //Start Subscription activity here
                    val safeActivity = fragment.getSafeActivity()
                    safeActivity?.let {
                        // subtopic is null when the adapter is null or the item is not a
                        // PracticeSubTopic.
                        SubscriptionLauncher.startSubscription(
                            safeActivity,
                            "LockedQuiz",
                            listOf("TopicBrowse"),
                            0,
                            subject = fragment.subjectId,
                            topic =  fragment.topicId,
                            subtopic = (fragment.adapter?.getItem(pos) as? PracticeSubTopic)?.key)

                    }
                } else {
                    // Nothing happens when the item is not a PracticeSubTopic or its level is
                    // null.
                    val item = fragment.adapter?.getItem(pos)
                    (item as? PracticeSubTopic)?.let{
                        it.level?.let {
                            // The quiz data for subject, topic and level is passed on to a
                            // PracticeStepContinuation built with 12, the fragment and the source
                            // activity.
                            PracticeApp.appInstance.networkClient.getQuizData(
                                fragment.subjectId,
                                fragment.topicId,
                                it
                            ).continueWith(
                                PracticeStepContinuation(
                                    12,
                                    fragment,
                                    callback.activity
                                )
                            )
                        }

                    }
                }
            }
            1 -> {
                // A holder with no quizData ignores the click.
                holder.quizData?.let { quiz ->
                    val safeActivity = callback.fragment.getSafeActivity()
                    safeActivity?.let {
                        AppUtils2.startQuizSummary(
                            safeActivity,
                            SummaryType.TOPIC_QUIZ,
                            quiz
                        )
                    }
                }
            }
            else -> {
                // Both conditions must hold. For example, a locked row while ads are off falls
                // through to normal practice.
                if(PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds && holder.locked) {
                    val pos = holder.position
                    val fragment = callback.fragment
                    val safeActivity = fragment.getSafeActivity()
                    safeActivity?.let {
                        SubscriptionLauncher.startSubscription(
                            safeActivity,
                            "LockedSubtopic",
                            listOf("TopicBrowse"),
                            0,
                            subject = fragment.subjectId,
                            topic =  fragment.topicId,
                            subtopic = (fragment.adapter?.getItem(pos) as? PracticeSubTopic)?.key
                        )
                    }
                }
                else {
                    val pos = holder.position
                    val fragment = callback.fragment
                    fragment.getSafeActivity()?.let {
                        val activity = it
                        (fragment.adapter?.getItem(pos) as? PracticeSubTopic)?.let {
                            val item = it
                            // The selection is logged before deciding between practice and the
                            // finished prompt.
                            PracticeApp.appInstance
                                .networkClient.detailedLogExtraFields(
                                    LogActivityTypes.Practice,
                                    "SelectSubTopic",
                                    "Browse",
                                    subject = fragment.subjectId,
                                    topic = fragment.topicId,
                                    subTopic = item.key
                                )

                            // A null at any step of this lookup makes subTopicData null, which
                            // leads to starting practice.
                            val topicData = fragment.adapter?.dashboardData?.subjectTree?.get(fragment.subject.key)
                                ?.topics?.get(fragment.topic.key)
                            val subTopicData = topicData?.subTopics?.get(item.key)
                            // Only a subtopic recorded as finished opens the prompt. Missing or
                            // unfinished data starts practice.
                            if (subTopicData == null || !subTopicData.isFinished) {
                                PracticeHelper.startPractice(
                                    activity,
                                    fragment.topic.key,
                                    item.key
                                )
                            } else {
                                val topicKey = fragment.topic.key
                                val intent = Intent(activity, FullScreenPromptActivity::class.java)
                                intent.putExtra("PROMPT_TYPE", PromptType.FinishSubTopic)
                                intent.putExtra(" SUBTOPIC_KEY", item.key)
                                intent.putExtra(" TOPIC_ID", topicKey)
                                intent.putExtra("FROM_PRACTICE", false)
                                // The result returns to the activity's onActivityResult with
                                // request code 828.
                                activity.startActivityForResult(intent, 828)
                            }
                        }
                    }
                }
            }

        }
    }
}
