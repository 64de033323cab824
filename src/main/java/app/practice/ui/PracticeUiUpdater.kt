/*
 * Performs one update of the practice activity's screen, chosen by the integer given at
 * construction. It is built to be posted as a Runnable to the UI thread. Id 0 resets the
 * JavaScript input, ids 1 and 2 change the go button label, and id 3 rebuilds the navigation state
 * and then shows either the quiz end screen or the current problem. Id 4 hides the toast
 * container, and any other id scrolls the practice view to its bottom. Every value is read from,
 * and written to, the activity's fields and its problemGetter.
 */
package app.practice.ui

import android.view.View
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PracticeType
import com.dralaro.symbolablibrary.utils.Encoder

/**
 * Runs one of several updates of the practice screen, chosen by [taskId].
 */
class PracticeUiUpdater(val activity: PracticeActivity, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {

            // Clears the input; in a quiz it is refilled with the answer already given
            0 -> {
                with(activity) {
                    if (practiceType.isQuiz) {
                        // In a quiz with no problemData, no JavaScript runs at all, not even the
                        // clear.
                        problemGetter.problemData?.apply {
                            val solution = solution
                            // A stored answer goes through Encoder.addDoubleBackslash before it is
                            // spliced into the quoted addToInput argument. A null or blank answer
                            // leaves the field simply cleared.
                            if (solution != null && !solution.isBlank()) {
                                runJavaScript(
                                    "clearTextfield();addToInput(\"" + Encoder.addDoubleBackslash(
                                        solution
                                    ) + "\");"
                                )
                            } else {
                                runJavaScript("clearTextfield();")
                            }
                        }
                    } else {
                        runJavaScript("clearTextfield();")
                    }
                }
            }

            1 -> {
                with(activity) {
                    // Id 1 sets the go button to the check-answer label, and id 2 sets it to the
                    // arrow label.
                    keyboardController.setGoButtonText(getString(R.string.check_answer))
                }
            }

            2 -> {
                with(activity) {
                    keyboardController.setGoButtonText(getString(R.string.top_nav_arrow))
                }
            }

            // Refreshes the navigation buttons and the shown problem or quiz end screen
            3 -> {
                with(activity) {
                    // Previous is enabled once correctCount is above zero, and next is enabled
                    // only on a retry.
                    previousProblemButton.isEnabled = problemGetter.correctCount > 0
                    nextProblemButton.isEnabled = problemGetter.isRetry
                    // A completed session turns the next button into the list action instead of
                    // next.
                    if (problemGetter.isCompleted) {
                        nextProblemButton.setText(R.string.action_list)
                    } else {
                        nextProblemButton.setText(R.string.next)
                    }
                    // With ads shown, the ad icon goes on the start side with 10 px of padding.
                    // Otherwise the skip icon goes on the end side, and the padding is not
                    // changed.
                    if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds) {
                        nextProblemButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_practice_banner_ad,
                            0,
                            0,
                            0
                        )
                        nextProblemButton.compoundDrawablePadding = 10
                    } else {
                        nextProblemButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_skip,
                            0
                        )
                    }

                    // reset runs before isSkipped, isOffline and the other flags are read, so
                    // those reads see the state after it.
                    problemGetter.reset()

                    summaryBtn.visibility =
                        if (problemGetter.isSkipped) View.VISIBLE else View.GONE

                    // The offline case shows the end screen and returns early, so the problem
                    // display below is not updated. The four end-screen controls are first hidden
                    // and then re-shown according to the timing.
                    if (problemGetter.isOffline) {
                        onQuizFinished()

                        doingPractice.visibility = View.GONE
                        endQuiz.visibility = View.VISIBLE
                        finishQuiz.visibility = View.GONE
                        finishQuizAlt.visibility = View.GONE
                        goBackToUnanswered.visibility = View.GONE

                        // A timed quiz shows only finishQuiz. An untimed one shows finishQuizAlt
                        // and the button that goes back to unanswered questions.
                        when {
                            problemGetter.isTimed -> {
                                completedQuizImage.setImageResource(R.drawable.quiz_completed_timed)
                                finishQuizText.text = getText(R.string.completed_timed_trial)
                                finishQuiz.visibility = View.VISIBLE
                            }
                            else -> {
                                completedQuizImage.setImageResource(R.drawable.quiz_completed_untimed)
                                finishQuizText.text = getText(R.string.completed_untimed_trial)

                                finishQuizAlt.visibility = View.VISIBLE
                                goBackToUnanswered.visibility = View.VISIBLE
                            }
                        }

                        return
                    } else {
                        doingPractice.visibility = View.VISIBLE
                        endQuiz.visibility = View.GONE
                    }

                    // If problemData is null, the problem area, the counter and the go button keep
                    // their previous state.
                    problemGetter.problemData?.apply {
                        val problemText = problem

                        val display = problemDisplay
                        progressBarQuestion.visibility = View.GONE
                        // The formula shows problemDisplay. The counter is one more than
                        // correctCount, so 2 correct answers show "3".
                        laTeXView.formula = problemDisplay

                        (problemGetter.correctCount + 1).toString().also { totalQuestions.text = it }

                        when {
                            // A finished problem gets the filled star, and any other problem gets
                            // the outline star.
                            problemGetter.isFinished -> saveProblemButton.setImageResource(R.drawable.ic_star_white)
                            else -> saveProblemButton.setImageResource(R.drawable.ic_star_outline)
                        }

                        // SubTopic leaves the quiz labels untouched. Every other type sets its own
                        // label and shows the session id as the name.
                        when (practiceType) {
                            PracticeType.SubTopic -> Unit
                            PracticeType.Assignment -> {
                                quizTypeText.setText(R.string.basic)
                                quizNameText.text = problemGetter.sessionId
                            }
                            PracticeType.RegularQuiz -> {
                                quizTypeText.setText(R.string.challenge)
                                quizNameText.text = problemGetter.sessionId
                            }
                            PracticeType.CustomQuiz -> {
                                quizTypeText.setText(R.string.special_course_custom)
                                quizNameText.text = problemGetter.sessionId
                            }
                            PracticeType.PopQuiz -> {
                                quizTypeText.setText(R.string.special_course_personal)
                                quizNameText.text = problemGetter.sessionId
                            }
                        }

                        // The go button is un-dimmed only after the problem has been drawn.
                        keyboardController.dimGo(false)
                    }
                }
            }

            4 -> {
                activity.toastContainer.visibility = View.GONE
            }
            else -> {
                // Reached for any id other than 0 through 4.
                activity.doingPracticeScrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }
}
