/*
 * Continuations for Bolts tasks started from the practice screen, with the branch picked by the
 * integer kind. Each branch either stores the task's result on the PracticeActivity or, for an
 * answer check, updates the current problem holder's attempts, partial flag and correct count
 * before refreshing the problem. In kinds 1 and 3 and the final branch, a faulted task is recorded
 * in Crashlytics and a ToastOrRecreateTask is posted on the UI thread. A successful quiz
 * submission invalidates the dashboard repository, opens the quiz summary and finishes the
 * activity.
 */
package app.practice.ui

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import app.listeners.AnimationUpdateListener
import bolts.Task
import bolts.Continuation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PracticeType
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.UserProblemData
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.VerificationResult
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * Handles the outcome of several task kinds; each kind casts task.result to the type its task
 * produces, so a handler must only be attached to a task of its kind.
 */
class PracticeResultHandler<T>(private val activity: PracticeActivity, private val kind: Int) : Continuation<T, Any?> {

    override fun then(task: Task<T>): Any? {
        return when (this.kind) {
            0 -> {
                // The result is assigned as is, so a null result replaces any earlier
                // notificationInfo with null.
                activity.notificationInfo = task.result as NotificationInfo?
                Unit
            }
            1 -> {
                when {
                    // The fault check comes first because a faulted Bolts task has a null result,
                    // and casting that to Boolean would throw; a false result does nothing.
                    task.isFaulted() -> {
                        FirebaseCrashlytics.getInstance().recordException(task.error)
                        activity.getSafeActivity()?.let { it.runOnUiThread(ToastOrRecreateTask(it, 5)) }
                    }
                    task.result as Boolean -> {
                        // On true the problem is redrawn, and quiz practice types also restart the
                        // timer with false.
                        activity.refreshProblem()
                        if (activity.practiceType.isQuiz) {
                            activity.startTimer(false)
                        }
                    }
                    else -> {}
                }
                Unit
            }
            2 -> {
                val result = task.result as VerificationResult

                // A getter that is not a ProblemSession skips all bookkeeping, but the problem is
                // still refreshed below.
                val problem = activity.problemGetter as? ProblemSession
                problem?.let { p ->
                    p.problemHolder?.isWorkedOn = true
                    if (result.correct) {
                        // A correct but partial answer costs an attempt before the help check
                        // below, so an adaptive holder then always counts as having used help.
                        if (result.partiallyCorrect) {
                            p.problemHolder?.apply {
                                attempts += 1
                                isPartialAnswer = true
                            }
                        }
                        p.problemHolder?.problem?.correct = true
                        // For non-adaptive holders usedHelp is always false, so any correct answer
                        // counts. For example, an adaptive holder with attempts 1 and hints 0 gets
                        // isPartialAnswer true and its correctCount stays the same.
                        val holder = p.problemHolder
                        // Adaptive problems only count as fully correct on a first try without hints
                        val usedHelp = if (holder == null || holder.isAdaptive) {
                            (p.problemHolder?.attempts ?: 0) != 0 || (p.problemHolder?.problem?.hints ?: 0) != 0
                        } else {
                            false
                        }
                        // When help was used the answer stays partial and correctCount is
                        // untouched; otherwise the partial flag is cleared, which for a
                        // non-adaptive holder also undoes the flag set by the partial branch
                        // above.
                        if (usedHelp) {
                            p.problemHolder?.isPartialAnswer = true
                        } else {
                            p.problemHolder?.isPartialAnswer = false
                            p.problemHolder?.apply {
                                correctCount += 1
                            }
                        }
                    } else {
                        // The wrong-answer animation plays only while persistence.didFirstMistake
                        // is false; setting the flag after start makes later mistakes skip it.
                        if (!activity.persistence.didFirstMistake) {
                            ValueAnimator.ofFloat(0.0f).apply {
                                addUpdateListener(AnimationUpdateListener(activity, 1))
                                interpolator = LinearInterpolator()
                                // repeatCount 2 with RESTART plays the 1500 ms animation three
                                // times, about 4.5 seconds in all.
                                repeatCount = 2
                                repeatMode = ValueAnimator.RESTART
                                duration = 1500
                                start()
                            }
                            activity.persistence.didFirstMistake = true
                        }
                        // Every wrong answer costs one attempt, and a partially correct one also
                        // sets the partial flag.
                        if (result.partiallyCorrect) {
                            p.problemHolder?.apply {
                                attempts += 1
                                isPartialAnswer = true
                            }
                        } else {
                            p.problemHolder?.apply {
                                attempts += 1
                            }
                        }
                    }
                    activity.refreshProblem()
                }
                activity.refreshProblem()
                Unit
            }
            3 -> {
                // The finish views are made clickable again before the outcome is checked, so
                // after a faulted submission the user can tap finish again.
                activity.finishQuiz.isClickable = true
                activity.finishQuizAlt.isClickable = true
                if (task.isFaulted()) {
                    FirebaseCrashlytics.getInstance().recordException(task.error)
                    activity.getSafeActivity()?.let {
                        it.runOnUiThread(ToastOrRecreateTask(it, 9))
                        Unit
                    }
                } else {
                    // The dashboard repository is invalidated only after a successful submission.
                    PracticeApp.appInstance.dashboardRepository.invalidate()
                    val data = task.result as UserQuizData
                    // Practice types other than the three quiz types map to SUMMARY_QUIZ.
                    val type: SummaryType = when (activity.practiceType) {
                        PracticeType.PopQuiz -> SummaryType.POP_QUIZ
                        PracticeType.RegularQuiz -> SummaryType.TOPIC_QUIZ
                        PracticeType.CustomQuiz -> SummaryType.CUSTOME_QUIZ
                        else -> SummaryType.SUMMARY_QUIZ
                    }
                    AppUtils2.startQuizSummary(activity, type, data, hasSubmittedNow = true, userRequestedQuiz = activity.userRequestedQuiz)
                    // Finishing the practice activity right after starting the summary removes it
                    // from the back stack, so going back does not return to the submitted quiz.
                    activity.finish()
                    Unit
                }
            }
            else -> {
                // Every kind other than 0 to 3 lands here and expects a Boolean result; a false
                // result does nothing.
                if (task.isFaulted()) {
                    FirebaseCrashlytics.getInstance().recordException(task.error)
                    activity.getSafeActivity()?.let { it.runOnUiThread(ToastOrRecreateTask(it, 7)) }
                } else if (task.result as Boolean) {
                    // This branch serves quiz sessions only: the getter is cast directly to
                    // QuizSessionController.
                    val quiz = activity.problemGetter as QuizSessionController
                    val problemIndex = quiz.currentIndex
                    val quizData = quiz.quizData
                    // The tracker's elapsed seconds are added to the current problem only when
                    // currentIndex lies within the problem list; for example, 40 stored seconds
                    // plus 15 elapsed gives 55.
                    if (problemIndex >= 0 && problemIndex < quizData.problems.size) {
                        val data = quizData.problems[quiz.currentIndex] as UserProblemData
                        val seconds = data.seconds
                        data.seconds = quiz.timeTracker.elapsedSeconds() + seconds
                    }
                    // Next problem that has no solution yet, or -1 when every later one is answered
                    var next = quiz.currentIndex + 1
                    val size = quizData.problems.size
                    while (true) {
                        if (next >= size) {
                            next = -1
                            break
                        }
                        val solution = (quizData.problems[next] as UserProblemData).solution
                        if (solution.isNullOrBlank()) {
                            break
                        }
                        next++
                    }
                    // Example: with 5 problems at index 2 and problems 3 and 4 both answered, next
                    // becomes -1 and falls back to correctCount + 1.
                    if (next == -1) {
                        next = activity.problemGetter.correctCount + 1
                    }
                    activity.goToProblem(isEndOfQuiz = false, qNumber = next)
                }
                Unit
            }
        }
    }
}
