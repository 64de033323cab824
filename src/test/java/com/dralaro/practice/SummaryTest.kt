/*
 * Tests the subtopic summary screen: each test signs a user in, answers two AddFractions problems
 * (one right, one wrong), opens the summary through AppUtils2.startSummaryWithType and then
 * follows one of its buttons. When the summary opens a prompt, the test clicks the prompt's button
 * and hands the prompt's result back to the summary by hand with receiveResult, so the summary's
 * result handling runs. Checks fall on the summary's views, on the next started activity, or on
 * the server's record for the user.
 */
package com.dralaro.practice

import android.view.View
import android.widget.TextView
import app.practice.ui.AppUtils2
import app.practice.ui.QuizSessionController
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.QuizType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SummaryTest : AppTest() {
    /**
     * Set by answeredSummary; tests read it afterwards to look the user up on the server.
     */
    private lateinit var email: String

    /**
     * A signed-in user who answered the first two problems of Adding Fractions, one right and one
     * wrong, on the summary of that subtopic as the practice screen opens it.
     */
    private fun answeredSummary(type: SummaryType, assigned: Boolean = false, subscribed: Boolean = false): SummaryActivity {
        email = signIn()
        if (subscribed) server.giveWebSubscription(email)
        // Only an assigned summary gets a notification id. The subtopic is assigned to a new
        // group, and single() takes the user's one notification, failing if there is not exactly
        // one.
        val notificationId = if (!assigned) null else {
            server.assignSubtopic(server.addGroup("Class", email), "Fractions", "AddFractions")
            server.user(email)!!.notifications.single()._id
        }
        val main = startApp()
        // Waits until the ad flag matches the subscription before anything else runs.
        waitUntil { app.interfaceDisplayConfiguration.shouldDisplayAds != subscribed }
        // Fetches the subtopic's practice holder so that its id can name the session the summary
        // shows.
        val holder = await(app.networkClient.getPracticeProblem("PreAlgebra", "Fractions", "AddFractions", -1, false)) as PracticeProblemHolder
        // Problem 0 is answered right and problem 1 wrong, which gives the correct-then-wrong rows
        // checked below.
        answer("Fractions", "AddFractions", 0)
        answer("Fractions", "AddFractions", 1, right = false)
        AppUtils2.startSummaryWithType(main, holder.id!!, "Fractions", "AddFractions", type, "PreAlgebra", notificationId, false)
        val summary = launchNextStarted() as SummaryActivity
        // The summary loads its data asynchronously, so views are read only once summaryData is
        // set.
        waitUntil { summary.summaryData != null }
        return summary
    }

    /** The prompt the summary opened, answered with [button]; its result goes back to the summary. */
    private fun answerPrompt(summary: SummaryActivity, button: Int) {
        val prompt = launchNextStarted() as FullScreenPromptActivity
        prompt.findViewById<View>(button).performClick()
        // The prompt finishes after the click; its result code and intent are then delivered to
        // the summary as the answer to the prompt's own intent.
        waitUntil { prompt.isFinishing }
        val shadow = shadowOf(prompt)
        shadowOf(summary).receiveResult(prompt.intent, shadow.resultCode, shadow.resultIntent)
        settle()
    }

    @Test
    fun theSubtopicSummaryShowsTheAnsweredProblems() {
        val summary = answeredSummary(SummaryType.SUB_TOPIC)
        assertEquals(View.VISIBLE, summary.afterQuizSummary.visibility)
        // The answered line carries the count 2, one for each answered problem.
        assertEquals(summary.getString(R.string.topic_assignment_no_answer_text, 2), summary.afterQuizAnswered.text)
        // Rows follow answer order: correct first, then wrong.
        assertEquals(listOf(R.string.correct, R.string.wrong).map { summary.getString(it) },
            (0 until summary.listScrollContainer.childCount).map {
                summary.listScrollContainer.getChildAt(it).findViewById<TextView>(R.id.textAnswer).text.toString()
            })
        summary.continuePractice.performClick()
        // Continue opens practice on the same subtopic, passed as SUBTOPIC_ID.
        assertEquals("AddFractions", launchNextStarted().intent.getStringExtra("SUBTOPIC_ID"))
    }

    @Test
    fun aPopQuizFromTheSubtopicSummaryHoldsThatSubtopicsProblems() {
        val summary = answeredSummary(SummaryType.SUB_TOPIC, subscribed = true)
        summary.takePopQuiz.performClick()
        val quiz = ((launchNextStarted() as PracticeActivity).problemGetter as QuizSessionController).quizData
        assertEquals(QuizType.PopQuiz, quiz.quizType)
        // The pop quiz holds all of AddFractions' problems, in their stored order.
        assertEquals(server.practice.place("Fractions", "AddFractions")!!.subTopic.problems.map { it.problem }, quiz.problems.map { it.problem })
    }

    @Test
    fun clearingTheSubtopicEmptiesItsProgress() {
        val summary = answeredSummary(SummaryType.SUB_TOPIC)
        summary.takeAnotherQuizTxt.performClick()
        // The primary button confirms clearing the subtopic.
        answerPrompt(summary, R.id.primaryButton)
        // No progress entry for AddFractions is left on the server, and the app returns to
        // MainActivity.
        assertTrue(server.user(email)!!.progress.none { it.subTopic == "AddFractions" })
        assertTrue(launchNextStarted() is MainActivity)
    }

    @Test
    fun submittingAnAssignmentReachesTheStandInAndCancellingSendsNothing() {
        val summary = answeredSummary(SummaryType.ASSIGNMENT, assigned = true)
        val submit = summary.findViewById<View>(R.id.submit_button)
        submit.performClick()
        // The secondary button cancels, so no submission from this user may exist yet.
        answerPrompt(summary, R.id.secondaryButton)
        val user = server.user(email)!!._id
        assertTrue(server.submissions.none { it.userId == user })
        submit.performClick()
        answerPrompt(summary, R.id.primaryButton)
        // Confirming sends the submission; the test waits for it, then checks that it names
        // AddFractions and that the reopened summary is marked as submitted.
        waitUntil { server.submissions.any { it.userId == user } }
        assertEquals("AddFractions", server.submissions.single { it.userId == user }.subTopic)
        assertTrue((launchNextStarted() as SummaryActivity).hasSubmittedNow)
    }
}
