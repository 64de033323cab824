/*
 * Continues the summary screen's network tasks, with the mode picking one branch of then. Every
 * branch but the last records a faulted task's error with Crashlytics and posts an error runnable
 * on the UI thread, returning null only when no activity is left. On success, START_QUIZ opens the
 * quiz and closes the screen, and UPDATE_DATA and RELOAD_DATA store the new summary and post a UI
 * update. START_PRACTICE chains a practice-problem request back into this class in UPDATE_ID mode.
 */
package app.practice.ui

import app.dispatch.PracticeHelper
import app.listeners.DispatchRunnable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.model.EquationAnswerStats
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSummaryData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Continuation
import bolts.Task

class SummaryTaskCallback<T>(private val activity: SummaryActivity, private val mode: Int) : Continuation<T, Any?> {
    companion object {
        /**
         * Modes are consecutive from 0 to 4; any value other than 0 to 3 behaves as UPDATE_ID.
         */
        const val START_QUIZ = 0
        const val UPDATE_DATA = START_QUIZ + 1
        const val RELOAD_DATA = UPDATE_DATA + 1
        const val START_PRACTICE = RELOAD_DATA + 1
        const val UPDATE_ID = START_PRACTICE + 1
    }

    override fun then(task: Task<T>): Any? {
        when (mode) {
            START_QUIZ -> {
                // When `task.isFaulted` is true, `task.error` goes to Crashlytics and an error task is
                // posted on the UI thread. Null is returned only when no activity is available.
                if (task.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(task.error)
                    val safeActivity = activity.getSafeActivity() ?: return null
                    safeActivity.runOnUiThread(ToastOrRecreateTask(safeActivity, 11))
                    return Unit
                }
                // The dashboard cache is invalidated before the quiz starts. The result must be
                // UserQuizData, since it is cast without a check.
                PracticeApp.appInstance.dashboardRepository.invalidate()
                PracticeHelper.startQuiz(activity, task.result as UserQuizData, activity.notificationId, null)
                activity.finish()
                return Unit
            }
            UPDATE_DATA -> {
                if (task.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(task.error)
                    val safeActivity = activity.getSafeActivity() ?: return null
                    safeActivity.runOnUiThread(SummaryUiRunnable(activity, SummaryUiRunnable.MODE_DISPLAY_ERROR))
                    return Unit
                }
                // The summary is stored on the activity before answerTypes() is mapped into
                // EquationAnswerStats and before the UI update is posted. If no activity is
                // available, the data is still stored but no update is posted.
                val answerData = task.result as UserSummaryData
                activity.summaryData = answerData

                val list = activity.answerTypes().map {
                    EquationAnswerStats(it)
                }

                activity.getSafeActivity()?.runOnUiThread(SummaryUiUpdater(activity, list, answerData, 1))
                return Unit
            }
            RELOAD_DATA -> {
                if (task.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(task.error)
                    val safeActivity = activity.getSafeActivity() ?: return null
                    safeActivity.runOnUiThread(DispatchRunnable(7, safeActivity, activity))
                    return Unit
                }
                // Same as UPDATE_DATA except for the error runnable and the final argument 0
                // passed to SummaryUiUpdater instead of 1.
                val answerData = task.result as UserSummaryData
                activity.summaryData = answerData

                val list = activity.answerTypes().map {
                    EquationAnswerStats(it)
                }

                activity.getSafeActivity()?.runOnUiThread(SummaryUiUpdater(activity, list, answerData, 0))
                return Unit
            }
            START_PRACTICE -> {
                if (task.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(task.error)
                    val safeActivity = activity.getSafeActivity() ?: return null
                    safeActivity.runOnUiThread(ToastOrRecreateTask(safeActivity, 15))
                    return Unit
                }
                val app = PracticeApp.appInstance
                val isSteps = app.interfaceDisplayConfiguration.shouldDisplaySteps

                // The task's own result is not read here, and a null subject key is sent as an
                // empty string.
                app.networkClient.getPracticeProblem(activity.subjectKey ?: "", activity.topicKey, activity.subtopicKey, -1, isSteps).continueWith(
                        SummaryTaskCallback(
                                activity,
                                UPDATE_ID
                        ))

                // Practice starts right away, alongside the pending problem request, whose
                // UPDATE_ID continuation only updates topicId.
                PracticeHelper.startPractice(activity, activity.topicKey, activity.subtopicKey, false)
                return Unit
            }
            else -> {
                // Bolts turns the rethrown error into the faulted task that continueWith returns.
                if (task.isFaulted) {
                    // In this mode `task.error` is rethrown instead of being logged.
                    throw task.error
                }
                val problem = task.result as PracticeProblemHolder
                // A null id leaves topicId and the intent unchanged; otherwise both get the id,
                // the intent under the key TOPIC_ID.
                problem.id?.let {
                    activity.topicId = it
                    activity.intent.putExtra("TOPIC_ID", it)

                }
                return ""
            }
        }
    }

}
