/*
 * Bolts continuation that runs when a quiz request from the summary screen finishes. For either
 * kind, a failed task records its error to Crashlytics. If the activity is still usable, it also
 * posts a ToastOrRecreateTask, code 14 for kind 0 and 10 otherwise. On success, kind 0 logs
 * TakeAnotherQuiz and starts the returned quiz. Other kinds store the quiz key and open the
 * subtopic summary. Every success path drops the cached dashboard data and finishes the summary.
 */
package app.practice.ui

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.dispatch.PracticeHelper
import bolts.Continuation
import bolts.Task

/**
 * Handles the finished quiz request on the summary screen; [kind] selects which
 * follow-up screen is opened.
 */
class SummaryQuizCallback<T>(
  private val activity: SummaryActivity,
  private val quizKey: String,
  private val quizName: String,
  private val kind: Int,
) : Continuation<T, Any?> {
  /**
   * The value of the when is the result: Unit, or null when getSafeActivity yields null on a
   * fault.
   */
  override fun then(result: Task<T>): Unit? = when (kind) {
    0 -> if (result.isFaulted) {
      FirebaseCrashlytics.getInstance().recordException(result.error)
      activity.getSafeActivity()?.let { safeActivity ->
        safeActivity.runOnUiThread(ToastOrRecreateTask(safeActivity, 14))
      }
    } else {

      // The quiz type of the returned UserQuizData goes in the third field, beside the quiz key,
      // topic key and quiz name.
      PracticeApp.appInstance.networkClient.detailedLogExtraFields(
        LogActivityTypes.Practice,
        "TakeAnotherQuiz",
        (result.result as UserQuizData).quizType.toString(),
        null,
        0L,
        false,
        false,
        quizKey,
        activity.topicKey,
        quizName,
      )
      PracticeApp.appInstance.dashboardRepository.invalidate()
      PracticeHelper.startQuiz(activity, result.result as UserQuizData)
      // Finishing after the launch takes the summary off the back stack behind the new quiz.
      activity.finish()
    }

    else -> if (result.isFaulted) {
      FirebaseCrashlytics.getInstance().recordException(result.error)
      activity.getSafeActivity()?.let { safeActivity ->
        safeActivity.runOnUiThread(ToastOrRecreateTask(safeActivity, 10))
      }
    } else {

      PracticeApp.appInstance.dashboardRepository.invalidate()
      // The key is recorded before the subtopic summary opens.
      PracticeApp.appInstance.quizKeys.add(quizKey)
      with(activity) {
        AppUtils2.startSubtopicSummary(
          this, topicId, topicKey, subtopicKey, quizName,
          true,
        )
      }
      activity.finish()
    }
  }
}
