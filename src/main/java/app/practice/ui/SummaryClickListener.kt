/*
 * Handles the buttons on the summary screen, with the action code given at construction picking
 * one branch of onClick. The three quiz actions first check whether ads are shown; if so they open
 * the subscription flow and stop, otherwise they request a quiz from the network client and hand
 * the result to a continuation. Other branches log the event, open a full-screen prompt for
 * result, start practice through PracticeHelper, or finish the activity. A missing subject key or
 * activity ends the click with no effect.
 */
package app.practice.ui

import android.content.Intent
import android.view.View
import app.dispatch.PracticeHelper
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.PromptType
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

class SummaryClickListener(val activity: SummaryActivity, val action: Int) : View.OnClickListener {
    companion object {
        /**
         * Action codes run consecutively from 0 (takePopQuiz) to 7 (continuePracticing); any value
         * outside 0 to 6 falls to the continue-practicing branch.
         */
        const val takePopQuiz = 0
        const val followTip = takePopQuiz + 1
        const val submit = followTip + 1
        const val clearTopic = submit + 1
        const val takeAnotherQuiz = clearTopic + 1
        const val takeAnotherPopQuiz = takeAnotherQuiz + 1
        const val done = takeAnotherPopQuiz + 1
        const val continuePracticing = done + 1
    }

    override fun onClick(view: View?) {
        when (action) {
            takePopQuiz -> {
                val app = PracticeApp.appInstance
                val config = app.interfaceDisplayConfiguration
                if (config.shouldDisplayAds) {
                    // The elvis return inside the argument list ends the whole click when no
                    // activity is available, so neither the subscription nor the quiz request
                    // happens.
                    SubscriptionLauncher.startSubscription(
                            activity.getSafeActivity() ?: return, "TakePopQuiz", listOf("Summary"), 0,
                            activity.subjectKey,
                            activity.topicKey,
                            activity.subtopicKey)
                    return
                }
                val sk = activity.subjectKey ?: return
                app
                        .networkClient
                        .getPopQuiz(sk, activity.topicKey, activity.subtopicKey)
                        .continueWith(SummaryTaskCallback(activity, SummaryTaskCallback.START_QUIZ))
            }
            followTip -> {
                // Does nothing unless the summary holds quiz data with an analysis; the analysis
                // URL is parsed for a subtopic, which falls back to an empty string when parsing
                // yields none.
                val quizData = activity.summaryData as? UserQuizData ?: return
                val topicName = quizData.topic
                if (quizData.analysis == null) return

                val analysisUrl = quizData.analysis?.snd ?: ""
                val subTopic = PracticeSubjectLibrary.parseUrl(analysisUrl)?.subTopic ?: ""

                val app = PracticeApp.appInstance
                val networkClient = app.networkClient
                // The log records the activity's own subtopic key, while practice below starts on
                // the subtopic parsed from the analysis URL.
                networkClient.detailedLogExtraFields(LogActivityTypes.Practice, "FollowTipSuggestion",
                        subject = activity.subjectKey, topic = topicName, subTopic = activity.subtopicKey)

                PracticeHelper.startPractice(activity, topicName, subTopic, false)
            }
            submit -> {
                activity.handleSubmit(activity.isVisible)
            }
            clearTopic -> {
                // The prompt is started for result with request code 828, and the dashboard cache
                // is invalidated right after launch, without waiting for the prompt's answer. The
                // receiver must read these extras under the same key strings, leading spaces
                // included.
                val promptIntent = Intent(activity, FullScreenPromptActivity::class.java).apply {
                    putExtra("PROMPT_TYPE", PromptType.ClearTopic)
                    putExtra("subtopicId", activity.topicId)
                    putExtra(" SUBTOPIC_KEY", activity.subtopicKey)
                    putExtra(" TOPIC_ID", activity.topicKey)
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
                activity.startActivityForResult(promptIntent, 828)
                PracticeApp.appInstance.dashboardRepository.invalidate()
            }
            takeAnotherQuiz -> {
                val app = PracticeApp.appInstance
                val config = app.interfaceDisplayConfiguration
                if (config.shouldDisplayAds) {
                    SubscriptionLauncher.startSubscription(activity.getSafeActivity() ?: return, "TakeAnotherQuiz", listOf("Summary"), 0,
                            activity.subjectKey,
                            activity.topicKey,
                            activity.subtopicKey)
                    return
                }
                val sk = activity.subjectKey ?: return

                // A null level is sent as an empty string.
                app.networkClient.getQuizData(sk, activity.topicKey, activity.level ?: "")
                        .continueWith(PracticeStepContinuation(6, activity, sk))
            }
            takeAnotherPopQuiz -> {
                val app = PracticeApp.appInstance
                val config = app.interfaceDisplayConfiguration
                if (config.shouldDisplayAds) {
                    SubscriptionLauncher.startSubscription(activity.getSafeActivity() ?: return, "TakeAnotherQuiz", listOf("Summary"), 0,
                            activity.subjectKey,
                            activity.topicKey,
                            activity.subtopicKey)
                    return
                }
                val sk = activity.subjectKey ?: return
                // This branch requires summaryData to be UserQuizData, because the cast is
                // unchecked and throws otherwise. Its level, or an empty string, goes both to
                // getPopQuiz and to SummaryQuizCallback.
                val level = (activity.summaryData as UserQuizData).level ?: ""

                app
                        .networkClient
                        .getPopQuiz(sk, activity.topicKey, level)
                        .continueWith(SummaryQuizCallback(activity, sk, level, 0))
            }
            done -> {
                activity.getSafeActivity()?.finish()
            }
            else -> {
                val app = PracticeApp.appInstance
                app.networkClient.detailedLogExtraFields(LogActivityTypes.Practice, "ContinuePracticing",
                        subject = activity.subjectKey, topic = activity.topicKey, subTopic = activity.subtopicKey)
                // isFinished is null when the summary is not UserSubTopicData, and that counts as
                // unfinished. A finished subtopic opens the StartOver prompt and returns, which
                // leaves this screen open.
                val isFinished = (activity.summaryData as? UserSubTopicData)?.isFinished
                if (isFinished == true) {
                    val promptIntent = Intent(activity, FullScreenPromptActivity::class.java).apply {
                        putExtra("PROMPT_TYPE", PromptType.StartOver)
                        putExtra("subtopicId", activity.topicId)
                        putExtra(" SUBTOPIC_KEY", activity.subtopicKey)
                        putExtra(" TOPIC_ID", activity.topicKey)
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    }
                    activity.startActivityForResult(promptIntent, 828)
                    return
                }
                // Otherwise the dashboard is invalidated, practice restarts with the last argument
                // true, and this screen closes.
                app.dashboardRepository.invalidate()
                PracticeHelper.startPractice(activity, activity.topicKey, activity.subtopicKey, true)
                activity.finish()
            }

        }
    }
}
