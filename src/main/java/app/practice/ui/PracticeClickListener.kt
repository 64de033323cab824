/*
 * Routes a click to one of several practice-screen actions, chosen by the integer kind given at
 * construction, all acting on one PracticeActivity. Most branches read activity.problemGetter and
 * cast it to ProblemSession or QuizSessionController, and do nothing when the cast fails. Saving
 * or removing a note and finishing a quiz are network calls whose Task results are handled later
 * by SaveNoteCallback or PracticeResultHandler. Kind 6 makes both finish-quiz views unclickable
 * before its request, and PracticeResultHandler kind 3 makes them clickable again once that task
 * completes.
 */
package app.practice.ui

import android.view.View

import bolts.Task
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PracticeType
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

import java.util.Date

/**
 * kind selects the branch in onClick; any value outside 0 to 9 falls to the last branch, which
 * stops the timer and moves back one problem.
 */
class PracticeClickListener(private val activity: PracticeActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                activity.onCloseClicked()
            }
            1 -> {
                // The summary opens only when every link is present: a ProblemSession getter, an
                // activity from getSafeActivity, a holder with an id, and a subject id on the
                // topic; any null ends the click silently.
                val problemState = activity.problemGetter as? ProblemSession
                problemState?.let { safePS ->
                    val safeActivity = activity.getSafeActivity()
                    safeActivity?.let { safeActivity ->
                        safePS.problemHolder?.let { holder ->
                            holder.id?.let { qid ->
                                val topic = safePS.topic
                                topic.subjectIdForTopicList?.let { sid ->
                                    val type = when (activity.practiceType) {
                                        // Only assignment practice gets the ASSIGNMENT summary;
                                        // every other practice type, quizzes included, opens the
                                        // sub-topic summary.
                                        PracticeType.Assignment -> SummaryType.ASSIGNMENT
                                        else -> SummaryType.SUB_TOPIC
                                    }
                                    val subTopic = safePS.subTopic
                                    // The log carries the same subject, topic and sub-topic keys
                                    // that startSummaryWithType receives below, and it is written
                                    // before the summary starts.
                                    PracticeLogger.logDetailed(
                                        LogActivityTypes.Practice,
                                        "ViewSubTopicSummary",
                                        null,
                                        null,
                                        sid,
                                        topic.key,
                                        subTopic.key
                                    )

                                    AppUtils2.startSummaryWithType(
                                        activity = safeActivity,
                                        id = qid,
                                        topicId = topic.key,
                                        subTopicKey = subTopic.key,
                                        type = type,
                                        subjectKey = sid,
                                        notificationId = activity.groupId,
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Kinds 2 and 3 share one action: showing steps for the current holder, skipped when
            // the getter is not a ProblemSession or has no holder.
            2, 3 -> {
                val problemState = activity.problemGetter as? ProblemSession
                problemState?.problemHolder?.let { activity.showSteps(problem = problemState, holder = it) }
            }
            4 -> {
                // A started quiz is paused only when the practice type is a quiz, otherwise the
                // click does nothing; when no quiz is started it is resumed whatever the type.
                if (activity.isQuizStarted) {
                    if (activity.practiceType.isQuiz) {
                        activity.pauseQuiz()
                    }
                } else {
                    activity.resumeQuiz()
                }
            }
            5 -> {
                // With no problem translation, nothing is saved or removed and no callback is
                // attached.
                val problemTranslation = activity.problemGetter.problemData?.problemTranslation
                problemTranslation?.let {

                    // isFinished() chooses removal over saving, and SaveNoteCallback receives the
                    // same flag.
                    val deleteNote = activity.problemGetter.isFinished()

                    val addCall: Task<Any?> = if (deleteNote) {
                        PracticeApp.appInstance.networkClient.removeNote(problemTranslation, null)
                    } else {
                        // Each early return in this block ends the click with no network call and
                        // no SaveNoteCallback.
                        val problemState =
                            activity.problemGetter as? ProblemSession ?: return
                        // topic.key serves both as the id looked up in the subject library and as
                        // the sub-topic key sent to savePracticeProblem.
                        val subTopicKey = problemState.topic.key
                        val topic =
                            PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(subTopicKey) ?: return
                        val subTopicRoute = topic.page ?: return

                        // qindex is one past the correct count; for example, with correctCount 3
                        // the route ends in qindex=4.
                        val qindex = problemState.correctCount + 1
                        val selectedRoute =
                            "/practice/$subTopicRoute?subTopic=${problemState.subTopic.key}&qindex=$qindex"

                        // The first argument is "Unlimited" when steps are displayed and an empty
                        // string otherwise.
                        PracticeApp.appInstance.networkClient.savePracticeProblem(
                            if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplaySteps) "Unlimited" else "",
                            problemTranslation, subTopicKey, selectedRoute
                        )
                    }

                    // Bolts onSuccess runs SaveNoteCallback only when the save or removal task
                    // succeeds; a faulted or cancelled task skips it.
                    addCall.onSuccess(SaveNoteCallback(activity, deleteNote, 0))
                }
            }
            6 -> {
                // Only a QuizSessionController session can be finished; any other getter makes the
                // click do nothing.
                val state = activity.problemGetter as? QuizSessionController
                state?.let { ps ->
                    ps.quizData.endLong = Date().time
                    val timePath = when (ps.quizData.quizType) {
                        QuizType.Custom -> "CustomQuiz"
                        QuizType.PopQuiz -> "PopQuiz"
                        // Regular is logged under the "LevelQuiz" name.
                        QuizType.Regular -> "LevelQuiz"
                    }

                    PracticeLogger.logDetailed(
                        LogActivityTypes.Practice,
                        "Finish$timePath",
                        ps.quizData.shortDisplay,
                        longDisplay = null,
                        subjectKey = null,
                        topicKey = activity.problemGetter.subject,
                        subTopicKey = null
                    )
                    // Both finish views are made unclickable so a second tap cannot send
                    // finishQuiz again while the request is pending.
                    activity.finishQuiz.isClickable = false
                    activity.finishQuizAlt.isClickable = false
                    // continueWith runs the handler whether the task succeeds or faults, so the
                    // finish views are restored in both cases.
                    PracticeApp.appInstance.networkClient.finishQuiz(ps.quizData, activity.groupId).continueWith(PracticeResultHandler(
                        activity, 3))
                }
            }
            7 -> {
                // totalCount is used as the problem number to go to; a negative value leaves the
                // current problem in place.
                val previous = activity.problemGetter.totalCount
                if (previous > -1) {
                    activity.goToProblem(isEndOfQuiz = false, qNumber = previous)
                }
            }
            8 -> {
                if (activity.practiceType.isQuiz) {
                    // Only quiz practice types react: the blur overlay is hidden and the quiz
                    // resumed before the begin event is logged.
                    activity.blurringViewContainer.visibility = View.GONE
                    activity.resumeQuiz()
                    val state = activity.problemGetter as? QuizSessionController
                    state?.let { s ->
                        if (s.quizData.startLong == 0L) {
                            s.quizData.startLong = Date().time
                        }
                        // Custom quizzes log their topic as the sub-topic key, while pop and
                        // regular quizzes log their level.
                        val (timePath, displayName) = when (s.quizData.quizType) {
                            QuizType.Custom -> "CustomQuiz" to s.quizData.topic
                            QuizType.PopQuiz -> "PopQuiz" to s.quizData.level
                            QuizType.Regular -> "LevelQuiz" to s.quizData.level
                        }

                        PracticeLogger.logDetailed(
                            LogActivityTypes.Practice,
                            "Begin$timePath",
                            s.quizData.shortDisplay,
                            longDisplay = null,
                            subjectKey = s.quizData.subject,
                            topicKey = s.quizData.topic,
                            subTopicKey = displayName
                        )
                    }
                }
            }
            9 -> {
                // The pause flag is cleared first, so it is already false when stopTimer and
                // startTimer(true) run.
                activity.isTimerPaused = false
                activity.stopTimer()
                activity.startTimer(true)
            }
            else -> {
                activity.stopTimer()
                // Moves to the problem one below correctCount; for example, with correctCount 4 it
                // goes to problem 3.
                val index = activity.problemGetter.correctCount - 1
                activity.goToProblem(false, index)
            }
        }
    }
}
