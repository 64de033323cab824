/*
 * Turns the result of a Bolts task into one of several follow-up actions, chosen by the integer
 * branch given to the constructor. The owner and payload fields are untyped, and each branch casts
 * them to the types it expects. If the branch number does not match the objects passed in, then
 * throws a ClassCastException. Branches 7 to 11 pass the result to handlers on other classes. The
 * rest open practice screens, refresh dashboard data or report failures. Branches 4 and 5 work as
 * a pair: branch 4 creates a branch 5 instance and chains it on a task it builds.
 */
package app.practice.ui

import android.app.Activity
import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PromptType
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.UserAccountModel
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.VerificationResult
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.EditNoteTagsActivity
import com.dralaro.symbolablibrary.ui.activities.UnlockFullExperienceActivity
import com.dralaro.symbolablibrary.ui.activities.settings.ManageSubscriptionsActivity
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.dispatch.PracticeHelper
import app.dispatch2.ActionRunnable
import app.practice.fragments.SubTopicListFragment
import bolts.Continuation
import bolts.Task
import bolts.TaskCompletionSource
import java.util.Date

// Task continuation; [branch] selects which completion handler runs.
class PracticeStepContinuation<T>(val branch: Int, val owner: Any?, val payload: Any?) :
    Continuation<T, Any?> {
    /**
     * Builds branch 3 with the session as owner and the activity as payload, the reverse of the
     * parameter order, and branch 3 casts them that way.
     */
    constructor(
        owner: PracticeActivity,
        thisProblem: ProblemSession
    ) : this(3, thisProblem, payload = owner)

    /**
     * Most failing branches record the error with Crashlytics and post ToastOrRecreateTask on the
     * UI thread, returning null rather than Unit when getSafeActivity gives null. Branch 3
     * rethrows instead, and branch 4 passes the faulted task on.
     */
    override fun then(result: Task<T>): Any? {
        when (branch) {
            0 -> {
                // Here payload is the prompt screen and owner is the ProblemSession. A missing
                // subject id becomes an empty string.
                val activity = payload as FullScreenPromptActivity
                val subjectIdForTopicList =
                    (owner as ProblemSession).topic.subjectIdForTopicList ?: ""
                // Nothing happens, and the screen stays open, when the session has no problem
                // holder or id, or when getSafeActivity returns null.
                owner.problemHolder?.id?.let { problemId ->
                    val subTopicKey = activity.subTopicKey

                    activity.getSafeActivity()?.let { context ->
                        AppUtils2.startSummaryWithType(
                            context,
                            problemId,
                            owner.topic.key,
                            subTopicKey ?: "",
                            SummaryType.SUB_TOPIC,
                            subjectIdForTopicList,
                            null,
                            false
                        )
                        // The prompt is finished only after the summary has been started.
                        activity.finish()
                    }
                }
                return Unit
            }

            1 -> {
                val activity = owner as NotificationActivity
                if (result.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return activity.getSafeActivity()?.let { context ->
                        context.runOnUiThread(ToastOrRecreateTask(context, 3))
                        Unit
                    }
                } else {
                    // A completed quiz opens its summary, and an unfinished one is resumed.
                    if ((result.result as UserQuizData).completed) {
                        // Regular, pop and custom quizzes map to their own summary types, and any
                        // other quiz type falls to SUMMARY_QUIZ.
                        val type = when ((result.result as UserQuizData).quizType) {
                            QuizType.Regular -> SummaryType.TOPIC_QUIZ
                            QuizType.PopQuiz -> SummaryType.POP_QUIZ
                            QuizType.Custom -> SummaryType.CUSTOME_QUIZ
                            else -> SummaryType.SUMMARY_QUIZ
                        }
                        AppUtils2.startQuizSummary(
                            activity,
                            type,
                            result.result as UserQuizData
                        )
                    } else {
                        // Payload is the parsed link, and its problem number goes to startQuiz as
                        // the point to resume from.
                        val shouldStartOverWithProblemNumber =
                            (payload as PracticeSubjectLibrary.ParsedUrl).problemNumber
                        PracticeHelper.startQuiz(
                            activity,
                            result.result as UserQuizData,
                            shouldStartOverWithProblemNumber
                        )
                    }
                    return Unit
                }
            }

            2 -> {
                val activity = owner as PracticeActivity
                if (result.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return activity.getSafeActivity()?.let { context ->
                        context.runOnUiThread(ToastOrRecreateTask(context, 6))
                        Unit
                    }
                } else {
                    // Invalidates the cached dashboard and starts a refetch whose success goes to
                    // ActivityTaskContinuation. The next problem loads without waiting for that
                    // fetch.
                    PracticeApp.appInstance.dashboardRepository.invalidate()
                    PracticeApp.appInstance.dashboardRepository.invalidate()
                    PracticeApp.appInstance.dashboardRepository.orFetch()
                        .onSuccess(ActivityTaskContinuation(activity, 0))
                    // Payload is a string key, added to pendingTopicKeys before the next problem
                    // loads.
                    val problemNumber = payload as String
                    PracticeApp.appInstance.pendingTopicKeys.add(problemNumber)
                    activity.loadNextProblem(true, true)
                    return Unit
                }
            }

            3 -> {
                val activity = payload as PracticeActivity
                if (result.isFaulted) {
                    // Rethrows result.error, so nothing below runs and the failure goes to whatever
                    // follows this continuation.
                    throw result.error
                }
                // On every successful result, the timer's last tick is reset to the current time
                // before the goal check.
                val newProblemHolder = result.result as PracticeProblemHolder?
                activity.problemTimer.lastTickMillis = Date().time
                // A null holder counts as zero correct answers, and a null requiredCorrect counts
                // as 5. Example: correctCount 4 with requiredCorrect null gives 4 >= 5, which is
                // false, so no prompt opens; correctCount 5 gives true.
                if ((newProblemHolder?.correctCount ?: 0) >=
                    (newProblemHolder?.requiredCorrect ?: 5)
                ) {
                    val subTopicKey = (owner as ProblemSession).subTopic.key
                    val topic = (owner).topic.key
                    // Opens the finish-subtopic prompt with the subtopic and topic keys. From here
                    // on, the local name result hides the task parameter.
                    val result = Intent(activity, FullScreenPromptActivity::class.java)
                    result.putExtra("PROMPT_TYPE", PromptType.FinishSubTopic)
                    result.putExtra(" SUBTOPIC_KEY", subTopicKey)
                    result.putExtra(" TOPIC_ID", topic)
                    result.putExtra("FROM_PRACTICE", true)
                    activity.startActivityForResult(result, PracticeActivity.PROMPT_REQUEST)
                }

                // Success returns an empty string, not Unit.
                return ""
            }

            4 -> {
                val activity = owner as PracticeActivity
                if (result.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    activity.getSafeActivity()?.let { context ->
                        context.runOnUiThread(ToastOrRecreateTask(context, 8))
                    }
                    // Returns result unchanged, so later steps receive the same Task.
                    return result
                } else {
                    // Invalidates the dashboard, then hands the verification result, the payload
                    // problem holder and a new completion source to ActionRunnable on the UI
                    // thread. If getSafeActivity gives null, the runnable is not posted.
                    val verificationResult = result.result as VerificationResult
                    PracticeApp.appInstance.dashboardRepository.invalidate()
                    val billingPurchaseSource = TaskCompletionSource<Any?>()
                    activity.getSafeActivity()?.runOnUiThread(
                        ActionRunnable(
                            verificationResult,
                            activity,
                            payload as PracticeProblemHolder,
                            billingPurchaseSource,
                            5
                        )
                    )
                    // Branch 5 is chained on billingPurchaseSource.task with the original result as
                    // its payload. ActionRunnable receives the same source object.
                    return billingPurchaseSource.task.continueWithTask(
                        PracticeStepContinuation<Any?>(5, activity, result) as Continuation<Any?, Task<Any?>>
                    )
                }
            }

            5 -> {
                val activity = owner as PracticeActivity
                val problem = activity.problemGetter.problemData
                // Runs once the source's task finishes, and ignores that task's value. A problem
                // already marked correct turns the chain into a failure with a bare Exception.
                // Otherwise the chain continues with the original verification task kept in
                // payload.
                if (problem != null && problem.correct) {
                    return Task.forError<Any?>(Exception())
                }
                return payload as Task<*>
            }

            6 -> {
                // Payload is the subtopic id. It is logged with the quiz type and the activity's
                // topic and subtopic keys.
                val activity = owner as SummaryActivity
                if (result.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return activity.getSafeActivity()?.let { context ->
                        context.runOnUiThread(ToastOrRecreateTask(context, 13))
                        Unit
                    }
                } else {
                    val subTopicId = payload as String
                    PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                        LogActivityTypes.Practice,
                        "TakeAnotherQuiz",
                        (result.result as UserQuizData).quizType.toString(),
                        null,
                        0,
                        false,
                        false,
                        subTopicId,
                        activity.topicKey,
                        activity.subtopicKey
                    )
                    // The log call is made before the quiz starts.
                    PracticeHelper.startQuiz(
                        activity,
                        result.result as UserQuizData
                    )
                    return Unit
                }
            }

            // Branches 7 to 11 only cast owner and payload and forward them, with the task, to the
            // named handler, returning whatever it returns.
            7 -> return UserAccountModel.saveLastName(
                owner as UserAccountModel,
                payload as String,
                result
            )

            8 -> return EditNoteTagsActivity.onTagsTaskCompleted(
                owner as EditNoteTagsActivity,
                payload as IApplication,
                result
            )

            9 -> return UnlockFullExperienceActivity.updateSubscribePrice(
                owner as IBillingManager,
                payload as UnlockFullExperienceActivity,
                result
            )

            10 -> return ManageSubscriptionsActivity.onSubscriptionsTaskCompleted(
                owner as ManageSubscriptionsActivity,
                payload as IApplication,
                result
            )

            11 -> return (owner as AdvancedNotebookFragment).handleDeleteResult(
                payload as List<String>,
                result
            )

            else -> {
                // Any branch number not listed above, including negative ones, ends up here and
                // expects a SubTopicListFragment owner and an Activity payload.
                val activity = owner as SubTopicListFragment
                if (result.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return activity.getSafeActivity()?.let { context ->
                        context.runOnUiThread(ToastOrRecreateTask(context, 22))
                        Unit
                    }
                } else {
                    // Starts the quiz from the payload activity, with no problem number and the
                    // last flag set to true.
                    PracticeHelper.startQuiz(
                        payload as Activity,
                        result.result as UserQuizData,
                        null,
                        true
                    )
                    return Unit
                }
            }
        }
    }
}
