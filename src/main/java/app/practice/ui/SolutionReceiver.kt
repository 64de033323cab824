/*
 * Handles the value read from the JavaScript input: a JSON string literal that Gson decodes to
 * plain answer text. In a quiz, a non-blank answer is stored on the current problem data, a submit
 * event is logged when logSubmit is set, and resultCallback completes with true. Outside a quiz, a
 * blank answer posts a dispatch runnable to the UI thread. A non-blank one starts a network
 * verification chained through PracticeStepContinuation and PracticeResultHandler, after which
 * resultCallback completes with false.
 */
package app.practice.ui

import android.webkit.ValueCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.listeners.DispatchRunnable

/**
 * Receives the answer read from the input and either stores it for the quiz or sends it to be
 * verified.
 */
class SolutionReceiver(
    val activity: PracticeActivity,
    val logSubmit: Boolean,
    val resultCallback: bolts.TaskCompletionSource<Boolean>,
) : ValueCallback<Any> {

    /**
     * Called with the JSON encoded answer.
     */
    override fun onReceiveValue(result: Any?) {
        // The value must be a String. For example, the JSON text "\"2x\"" decodes to 2x.
        val uri = result as String
        val gson = Gson()
        val solution = gson.fromJson<String>(uri, object : TypeToken<String>() {}.type)
        with(activity) {
            if (practiceType.isQuiz) {
                // A blank answer keeps whatever solution was stored before.
                if (!solution.isBlank()) {
                    problemGetter.problemData?.apply {
                        this.solution = solution
                    }
                }

                // The quiz path expects problemGetter to be a QuizSessionController, and the cast
                // throws otherwise.
                val currentQuiz = problemGetter as QuizSessionController
                val currentQuizData = currentQuiz.quizData

                val quizType = currentQuizData.quizType

                // The exhaustive when pairs an event name with the quiz's level or topic. Only the
                // second value, typeText, is logged, as subTopicKey.
                when (quizType) {
                    QuizType.Regular -> "LevelQuiz" to currentQuizData.level
                    QuizType.Custom -> "CustomQuiz" to currentQuizData.topic
                    QuizType.PopQuiz -> "PopQuiz" to currentQuizData.level
                }.run {

                    val (quizLogEventType, typeText) = this
                    if (logSubmit) {
                        PracticeLogger.logDetailed(
                            LogActivityTypes.Practice,
                            "SubmitQuizQuestion",

                            subjectKey = currentQuizData.subject,
                            topicKey = problemGetter.subject,
                            subTopicKey = typeText
                        )
                    }

                    resultCallback.setResult(true)
                }
                // Returning here keeps resultCallback from also receiving false below.
                return
            } else {

                // The elapsed seconds are taken before branching and are sent with the answer for
                // verification.
                val questionDisplay = problemTimer.elapsedSeconds()
                if (solution.isBlank()) {
                    getSafeActivity(activity)?.also {
                        it.runOnUiThread(DispatchRunnable(5, it, this))
                    }
                } else {
                    (problemGetter as? ProblemSession)?.also {
                        val pph = it.problemHolder

                        // verifying is cleared before the holder is checked, so it is reset even
                        // when no request goes out.
                        verifying = false

                        if (pph != null) {
                            val problem = pph.problem?.problem

                            if (problem != null) {

                                // A null subjectIdForTopicList is sent as an empty string.
                                val verifyCall = PracticeApp.appInstance.networkClient.verifyPracticeProblem(
                                    problem,
                                    solution,
                                    questionDisplay,
                                    it.topic.subjectIdForTopicList ?: "",
                                    it.topic.key,
                                    it.subTopic.key
                                )
                                verifyCall.continueWithTask(PracticeStepContinuation<Any?>(4, this, pph) as bolts.Continuation<Any?, bolts.Task<Any?>>)
                                    .onSuccess(PracticeResultHandler(this, 2))
                            }
                        }
                    }
                }
            }
        }

        // Every non-quiz path reaches this line, including those that sent nothing, so the caller
        // always receives false there.
        resultCallback.setResult(false)
    }
}
