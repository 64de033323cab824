/*
 * Opens a fetched quiz once the Bolts request for it finishes. A faulted task is recorded with
 * Crashlytics and answered with ToastOrRecreateTask on the UI thread. A completed quiz opens its
 * summary through AppUtils2.startQuizSummary. An unfinished one resumes through
 * PracticeHelper.startQuiz at the problem number taken from parsedUrl.
 */
package app.camera

import app.practice.ui.ToastOrRecreateTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.dispatch.PracticeHelper
import app.practice.ui.AppUtils2
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.PracticeSubjectLibrary.ParsedUrl
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Continuation
import bolts.Task

class QuizResultCallback<T>(
    val fragment: PracticeSummaryFragment,
    val parsedUrl: ParsedUrl
) : Continuation<T, Any?> {
    /**
     * Nothing is started when the fragment has no activity, and the value returned is null
     * whatever the outcome.
     */
    override fun then(result: Task<T>?): Any? {
        if (result!!.isFaulted) {
            FirebaseCrashlytics.getInstance().recordException(result.error)

            getSafeActivity(fragment)?.apply {
                runOnUiThread(
                    ToastOrRecreateTask(this, 19)
                )
            }
        } else getSafeActivity(fragment)?.apply {
            // The task result is cast to UserQuizData at each use, so a request yielding another
            // type throws ClassCastException here.
            if ((result.result as UserQuizData).completed)
                AppUtils2.startQuizSummary(
                    this,
                    when ((result.result as UserQuizData).quizType) {
                        QuizType.PopQuiz -> SummaryType.POP_QUIZ
                        QuizType.Regular -> SummaryType.TOPIC_QUIZ
                        QuizType.Custom -> SummaryType.CUSTOME_QUIZ
                        else -> SummaryType.SUMMARY_QUIZ
                    },
                    result.result as UserQuizData
                )
            else
                PracticeHelper.startQuiz(
                    this, result.result as UserQuizData, parsedUrl.problemNumber
                )
        }
        return null
    }
}
