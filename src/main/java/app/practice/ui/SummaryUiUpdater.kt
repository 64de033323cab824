/*
 * Fills in the summary screen of a SummaryActivity from the activity's summary data, choosing a
 * path by mode. Mode 0 sets up the sub-topic or assignment layouts, their answer totals and the
 * progress still needed toward the required score. Any other mode animates the practice quiz
 * score, loads time statistics through the network client, and picks tips, titles and buttons by
 * quiz type. Both paths finish by building every equation row into a scroll container. The quiz
 * path may then ask for the in-app review flow, using the activity's isLoading flag as the gate
 * between the score check and the request.
 */
package app.practice.ui

import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.listeners.DispatchRunnable
import app.dispatch2.MultiCallback
import app.practice.adapters.SummaryEquationsRowAdapter
import bolts.Task
import bolts.TaskCompletionSource
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.EquationAnswerStats
import com.dralaro.symbolablibrary.models.userdata.PairString
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.models.userdata.UserSummaryData
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.log

/**
 * Mode 0 takes the sub-topic/assignment path and every other value takes the quiz path. The
 * constructor's summaryData goes only to the row adapter; the branch decisions read
 * activity.summaryData instead.
 */
class SummaryUiUpdater(val activity: SummaryActivity, val equationList: List<EquationAnswerStats>, val summaryData: UserSummaryData, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {


            0 -> {
                // update sub-topic / assignment summary UI
                var summaryType: SummaryType? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // On API 33 and above the typed overload is used. Older versions cast
                            // with as?, so a missing or mismatched extra gives null and neither
                            // type branch below runs.
                            activity.intent.getSerializableExtra("summaryType", SummaryType::class.java)
                        } else {
                            activity.intent.getSerializableExtra("summaryType") as? SummaryType
                        }


                // This local shadows the constructor property for the rest of this branch, which
                // is why the adapter below names this.summaryData explicitly.
                val summaryData = activity.summaryData
                // Only sub-topic data gets its layouts reset and rebuilt here. Other data goes
                // straight to the row list.
                if (summaryData is UserSubTopicData) {
                    // Every section starts hidden, and the type branches below re-show only the
                    // ones they need.
                    activity.submittedLayout.visibility = View.GONE
                    activity.afterQuizSummary.visibility = View.GONE
                    activity.submitBtnLayout.visibility = View.GONE
                    activity.scoresLayout.visibility = View.GONE
                    activity.subtopicButtons.visibility = View.GONE

                    // A finished sub-topic and an unfinished one start SummaryUiRunnable with
                    // different modes. runOnUiThread runs it at once when already on the main
                    // thread, and otherwise posts it.
                    if (summaryData.isFinished) {
                        val r = SummaryUiRunnable(activity, 0)
                        activity.runOnUiThread(r)
                    } else {
                        val r = SummaryUiRunnable(activity, 1)
                        activity.runOnUiThread(r)
                    }
                    if (summaryType === SummaryType.ASSIGNMENT) {
                        val submit = activity.findViewById<Button>(R.id.submit_button)
                        // A submission made earlier gets the white background, gray link and cog
                        // image. One made in this session (hasSubmittedNow) gets the blue
                        // background, white link and share image.
                        if (activity.hasSubmitted) {
                                activity.submittedLayout.visibility = View.VISIBLE
                            if (!activity.hasSubmittedNow) {
                                activity.submittedLayout.background = activity.getDrawable(R.color.colorWhite)
                                activity.checkedImg.setImageResource(R.drawable.bg_share_cog)
                                activity.linkText.setTextColor(activity.getColor(R.color.colorGray))
                            } else {
                                activity.submittedLayout.background = activity.getDrawable(R.color.colorBlue)
                                activity.linkText.setTextColor(activity.getColor(R.color.colorWhite))
                                activity.checkedImg.setImageResource(R.drawable.bg_share)
                            }
                        } else {
                            // With no submission the submit button row is shown and the submitted
                            // banner stays hidden.
                            activity.submitBtnLayout.visibility = View.VISIBLE
                            activity.submittedLayout.visibility = View.GONE
                        }

                        if (!summaryData.isFinished) {
                            activity.isVisible = false
                        }
                        submit.setOnClickListener(SummaryClickListener(activity, 2))
                        activity.tipsLayout.visibility = View.GONE

                        activity.takeAnotherQuizIconId.visibility = View.GONE
                        activity.takeAnotherQuizTxt.visibility = View.GONE
                        activity.textTitle.text = activity.getString(R.string.topic_assignment_summary_title, activity.topicName)

                    } else if (summaryType === SummaryType.SUB_TOPIC) {
                        activity.afterQuizSummary.visibility = View.VISIBLE
                        val assignmentData = activity.summaryData
                        if (assignmentData != null) {
                            // The counts come from the activity's summary data. For example, 10
                            // problems with 7 answered show 3 in the no-answer line.
                            activity.afterQuizAnswered.text = activity.getString(R.string.topic_assignment_no_answer_text, assignmentData.answeredTotal)
                            activity.afterSummaryCorrectAnswer.text = activity.getString(R.string.topic_assignment_total_correct, assignmentData.correctTotal)
                            activity.afterSummaryHintUsed.text = activity.getString(R.string.topic_assignment_total_hints, assignmentData.hintsTotal)
                            activity.summaryPartiallyCorrect.text = activity.getString(R.string.topic_assignment_total_partially_correct, assignmentData.partiallyCorrectTotal)
                            activity.summaryMultipleAttempts.text = activity.getString(R.string.topic_assignment_total_problems, assignmentData.attemptsTotal)
                            activity.summaryNoAnswer.text = activity.getString(R.string.topic_assignment_total_incorrect, assignmentData.problems.size - assignmentData.answeredTotal)

                        }
                        activity.tipsLayout.visibility = View.GONE
                        activity.textTitle.text = activity.topicName
                        activity.afterQuizSummary.visibility = View.VISIBLE
                        // This only hides the text; its label and click listener are still set
                        // below.
                        if (activity.obsoleteArchive) {
                            activity.takeAnotherQuizTxt.visibility = View.GONE
                        }
                        activity.takeAnotherQuizTxt.text = activity.resources.getString(R.string.back_to_study_guide)
                        activity.takeAnotherQuizTxt.setOnClickListener(SummaryClickListener(activity, 3))
                        activity.takeAnotherQuizIconId.visibility = View.INVISIBLE
                        activity.subtopicButtons.visibility = View.VISIBLE
                        // The link names the subtopic's topic; a name also hides the spinner.
                        activity.updateLinkText(PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(activity.topicKey)?.displayName(activity))


                        val subTopicData = (activity.summaryData as? UserSubTopicData)
                        if (subTopicData != null) {
                            // For example, 8 required and 5 correct gives 3, which shows the
                            // almost-there layout with "3". At 8 and 8, or with more correct than
                            // required, the layout stays hidden.
                            val needed: Int = (subTopicData.requiredCorrect - subTopicData.currentCorrect)
                            if (needed > 0) {
                                activity.almostThereLayout.visibility = View.VISIBLE
                                val format = activity.resources.getString(R.string.subtopic_additional_score_needed)
                                // The count is passed as a string, so the format resource must
                                // take a string argument.
                                val formattedString = String.format(format, "" + needed)
                                activity.almostThereSummary.text = formattedString
                                val subTopicPartialScore = activity.findViewById<ProgressBar>(R.id.subtopic_partial_score)
                                // The partial-score bar update is skipped when getSafeActivity
                                // returns null.
                                activity.getSafeActivity()
                                        ?.runOnUiThread(DispatchRunnable(8, subTopicPartialScore, subTopicData))
                            }
                        }


                    }
                }

                val listView = activity.equationsList
                listView.adapter = SummaryEquationsRowAdapter(activity, equationList, this.summaryData)
                // Clearing first keeps a second run from adding duplicate rows.
                activity.listScrollContainer.removeAllViews()
                val count: Int = activity.equationsList.adapter.count
                for (i in 0 until count) {
                    val adapter = activity.equationsList.adapter
                    // Each row is built with no view to reuse, so every call inflates a fresh
                    // view, which is then added directly to the container.
                    val view = adapter.getView(i, null, activity.listScrollContainer)
                    activity.listScrollContainer.addView(view)
                }
            }

            else -> {

                // update practice quiz UI
                var quizType: QuizType
                val problemsDisplayW = activity.findViewById<View>(R.id.summary_problem_display) as ProgressBar
                val timeDisplayW = activity.findViewById<View>(R.id.summary_time_display) as ProgressBar
                val timeDisplayT = activity.findViewById<View>(R.id.summary_time_top) as TextView
                val problemsDisplayT = activity.findViewById<View>(R.id.summary_problem_top) as TextView
                // A null summary falls back to a 0.0 score over 0 problems.
                val percentage = activity.summaryData?.score ?: 0.0
                val itemCount = activity.summaryData?.problems?.size ?: 0
                activity.animateProgress(problemsDisplayW, problemsDisplayT, percentage, itemCount)

                val quizData = (activity.summaryData as? UserQuizData)
                if (quizData != null) {
                    val subject = quizData.subject
                    val topic = quizData.topic
                    val level = quizData.level
                    // Time statistics need both subject and level. Otherwise the time bar and
                    // times are zeroed right away. When the data is not UserQuizData, they are
                    // left as they were.
                    if (subject != null && level != null) {
                        val api = PracticeApp.appInstance.networkClient.getPracticeQuizSummaryProblem(subject, topic, level)
                        // The time display is filled later by DeferredAction once the network task
                        // completes, not during this run.
                        api.continueWith(DeferredAction(activity, timeDisplayW, timeDisplayT, 0))
                    } else {
                        activity.animateProgress(timeDisplayW, timeDisplayT, 0.0, 0)
                        activity.updateTimes(0, 0)
                    }
                }
                activity.submitBtnLayout.visibility = View.GONE
                activity.subtopicButtons.visibility = View.GONE


                val summary = (activity.summaryData as? UserQuizData)
                if (summary != null) {
                    activity.updateLinkText(summary.display)
                    quizType = summary.quizType
                    var quizAnalysis: PairString? = summary.analysis
                    // A score of at least 90 on a quiz the user asked for sets isLoading, which
                    // the review request further down reads and clears.
                    if ((summary.score >= 90.0) && activity.userRequestedQuiz ){
                        activity.isLoading = true
                    }
                    // Below 60 shows either the analysis tip or the needs-practice encouragement.
                    // For example, 45 with an analysis shows the tip naming analysis.fst, while
                    // exactly 60.0 takes the else branch.
                    if (summary.score < 60.0) {
                        if (quizAnalysis != null) {
                            activity.tipsLayout.visibility = View.VISIBLE
                            val topic = quizAnalysis.fst
                            activity.tipTxtChange.text = activity.getString(R.string.last_practice_quiz_encouragement_needs_practice, topic)
                        } else {
                            activity.tipsLayout.visibility = View.GONE
                            activity.showEncouragement(summary, true)
                        }
                    } else {
                        activity.tipsLayout.visibility = View.GONE
                        activity.showEncouragement(summary, false)
                    }
                    activity.takeAnotherQuizIconId.visibility = View.VISIBLE
                    activity.takeAnotherQuizTxt.visibility = View.VISIBLE

                    // This must come after the two VISIBLE settings above so it can override them.
                    if (activity.obsoleteArchive) {
                        activity.takeAnotherQuizIconId.visibility = View.GONE
                        activity.takeAnotherQuizTxt.visibility = View.GONE
                        activity.goBtnSummary.visibility = View.INVISIBLE
                    }

                    // These are reset before the quiz-type switch, so only the Custom case can
                    // bring the submitted banner back.
                    activity.submittedLayout.visibility = View.GONE
                    activity.afterQuizSummary.visibility = View.GONE

                    when (quizType) {
                        QuizType.Regular -> {
                            activity.scoresLayout.visibility = View.VISIBLE
                            activity.takeAnotherQuizTxt.text = activity.resources.getString(R.string.menu_back_to_practice)
                            activity.takeAnotherQuizTxt.setOnClickListener(SummaryClickListener(activity, 4))
                            activity.textTitle.text = activity.getString(R.string.practice_quiz_setup_feedback, summary.nameTranslation)
                        }
                        QuizType.PopQuiz -> {
                            activity.scoresLayout.visibility = View.GONE
                            activity.textTitle.text = activity.getString(R.string.daily_problem_question, summary.nameTranslation)
                            activity.takeAnotherQuizTxt.setOnClickListener(SummaryClickListener(activity, 5))
                        }
                        QuizType.Custom -> {
                            activity.scoresLayout.visibility = View.GONE
                            // The banner styling is applied whenever hasSubmittedNow is true. It
                            // becomes visible only when the quiz has a groupId.
                            if (activity.hasSubmittedNow) {
                                if (summary.groupId != null) {
                                    activity.submittedLayout.visibility = View.VISIBLE
                                }
                                activity.submittedLayout.background = activity.getDrawable(R.color.colorBlue)
                                activity.linkText.setTextColor(activity.getColor(R.color.colorWhite))
                                activity.checkedImg.setImageResource(R.drawable.bg_share)

                            } else {
                                activity.submittedLayout.visibility = View.GONE
                            }
                            activity.takeAnotherQuizIconId.visibility = View.GONE
                            activity.takeAnotherQuizTxt.visibility = View.GONE
                            activity.textTitle.text = activity.getString(R.string.daily_lesson_completed, summary.nameTranslation)
                        }
                    }
                }

                val listView = activity.equationsList
                // Here summaryData is the constructor value, since no local shadows it in this
                // branch.
                listView.adapter = SummaryEquationsRowAdapter(activity, equationList, summaryData)
                activity.listScrollContainer.removeAllViews()
                val count: Int = activity.equationsList.adapter.count
                for (i in 0 until count) {
                    val adapter = activity.equationsList.adapter
                    val view = adapter.getView(i, null, activity.listScrollContainer)
                    activity.listScrollContainer.addView(view)
                }


                // request the in-app review flow when one is due and not yet shown for this version
                val task: Task<Boolean> = activity.run {
                    // Without a usable activity the chain gets an already-completed false result
                    // and skips the review request.
                    activity.getSafeActivity() ?: return@run Task.forResult(false)
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    // Logs a breadcrumb with the stored prompt version and the prompted flag, so
                    // crash reports show the state behind each attempt.
                    crashlytics.log(Log.INFO, "SUMMARY_PAGE", "Attempting to show rate dialog. version code for rating: ${activity.persistence.lastRatePromptRequestVersionCode}, already prompted for rating this version: ${activity.persistence.ratePromptedThisVersion}")

                    // The review is requested only after a qualifying score set isLoading, and
                    // only when no prompt has happened this version. Clearing isLoading first
                    // prevents a second request from a later run.
                    if (activity.isLoading && !activity.persistence.ratePromptedThisVersion) {
                        activity.isLoading = false
                        val applicationContext = activity.applicationContext
                        // Falls back to the first application context when the second lookup
                        // returns null.
                        val context = applicationContext.applicationContext ?: applicationContext
                        val manager = ReviewManagerFactory.create(context)
                        val request = manager.requestReviewFlow()
                        val source = TaskCompletionSource<Boolean>()
                        (request as com.google.android.gms.tasks.Task<Any?>).addOnCompleteListener(
                                MultiCallback(activity, source, manager, 10)
                        )
                        // This bolts task finishes only when its source gets a result, and
                        // MultiCallback holds the only reference to that source here.
                        source.task
                    } else {
                        Task.forResult(false)
                    }
                }

                // The continuation runs on the main thread for both the true and false outcomes,
                // so the transition happens whether or not a review was requested.
                task.continueWith(Task.UI_THREAD_EXECUTOR, ScreenTransitionAction<Boolean>(1)::then)
            }
            
        }
    }

}
