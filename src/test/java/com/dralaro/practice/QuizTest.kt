/*
 * Drives the quiz screens end to end under Robolectric: it signs a user in on the server fixture,
 * starts the app, clicks through the browse list, the quiz buttons, the custom-quiz builder and
 * the summaries, and checks what each screen shows or opens. After each click that starts a
 * screen, the test takes that screen with launchNextStarted, and it calls settle or waitUntil
 * before reading views that fragments or network tasks fill in later. The helpers build on each
 * other: openFractions feeds openLevelQuiz, answerAll works on the PracticeActivity that comes
 * back, and openHistory leads from a finished quiz's summary to its history tab. Quizzes made
 * through app.networkClient are read with await.
 */
package com.dralaro.practice

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.camera.PracticeSummaryFragment2
import app.practice.fragments.SubTopicListFragment
import app.practice.ui.AppUtils2
import app.practice.ui.QuizSessionController
import bolts.Task
import com.dralaro.practice.activities.CreateCustomQuizActivity
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class QuizTest : AppTest() {

    /** A user (with a web subscription if [subscribed]) on the Fractions subtopic list, as the home tab's browse opens it. */
    private fun openFractions(subscribed: Boolean = true): SubTopicListFragment {
        val email = signIn()
        // The subscription is given before startApp, so the app finds it when it starts.
        if (subscribed) server.giveWebSubscription(email)
        val main = startApp() as MainActivity
        // Waits until the ad flag matches the account (no ads when subscribed, ads when not), so
        // the browse screen is built after the app has taken in the subscription state.
        waitUntil { app.interfaceDisplayConfiguration.shouldDisplayAds != subscribed }
        val home = main.adapter.currentFragment as HomeFragment
        // Pushes the same subtopic list that the home tab's browse path opens; settle then lets
        // the fragment transaction run so findFragmentByTag can see the fragment.
        home.pushTopicFragment("PreAlgebra", "Fractions", HomeFragment.PushTopicFragmentSource.Browse)
        settle()
        return home.childFragmentManager.findFragmentByTag("browse_fragment") as SubTopicListFragment
    }

    /** Answers the quiz's problems in turn, the first [right] of them right, as the input page hands them back. */
    private fun answerAll(practice: PracticeActivity, right: Int) {
        // The cast fails unless the activity was opened for a quiz, whose problem source is a
        // QuizSessionController.
        val quiz = practice.problemGetter as QuizSessionController
        practice.findViewById<View>(R.id.start_quiz_button).performClick()
        settle()
        // There is one round per quiz problem; with right = 3, problems 0, 1 and 2 get the
        // server's stored answer and every later one gets "7".
        repeat(quiz.quizData.problems.size) { i ->
            val answer = if (i < right) server.practice.find(practice.problemGetter.problemData!!.problem)!!.second.answer else "7"
            // Pressing go makes the input page evaluate JavaScript; the next line answers that
            // evaluation itself, with the answer encoded as a JSON string.
            practice.keypadGoPressed()
            shadowOf(practice.inputWebView).lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(answer))
            // Lets the app take the answer and move on before the next round reads the current
            // problem.
            settle(100)
        }
    }

    /** The first subtopic row's level quiz, as its "take a quiz" button opens it. */
    private fun openLevelQuiz(): PracticeActivity {
        val list = openFractions()
        // Builds row 0's view straight from the adapter rather than from the laid-out list, then
        // clicks its take-a-quiz button.
        list.subTopicList.adapter.getView(0, null, list.subTopicList).findViewById<View>(R.id.takeAQuiz).performClick()
        val practice = launchNextStarted() as PracticeActivity
        settle()
        return practice
    }

    @Test
    fun anUnpaidUsersQuizButtonsLeadToTheSubscriptionScreen() {
        val list = openFractions(subscribed = false)
        list.subTopicList.adapter.getView(0, null, list.subTopicList).findViewById<View>(R.id.takeAQuiz).performClick()
        // An unpaid user's level-quiz button opens the subscription screen instead of a quiz.
        assertTrue(launchNextStarted() is PracticeSubscriptionActivity)
        // The custom-quiz button is gated the same way.
        list.customQuizFab.performClick()
        assertTrue(launchNextStarted() is PracticeSubscriptionActivity)
    }

    @Test
    fun aLevelQuizAnsweredPartRightShowsThatScoreOnItsSummary() {
        val practice = openLevelQuiz()
        // Three right answers; the 50% and six rows checked below agree only as 3 of 6.
        answerAll(practice, 3)
        // The finish button is shown once every problem has been answered.
        assertEquals(View.VISIBLE, practice.finishQuiz.visibility)
        practice.finishQuiz.performClick()
        val summary = launchNextStarted() as SummaryActivity
        // Waits on the score text because the summary fills in after its data loads.
        waitUntil { summary.findViewById<TextView>(R.id.summary_problem_top).text == "50%" }
        // One row per quiz problem.
        assertEquals(6, summary.listScrollContainer.childCount)
        // Tapping the bottom part of the first row opens a dialog.
        summary.listScrollContainer.getChildAt(0).findViewById<View>(R.id.linearLayoutBottom).performClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun leavingAQuizAsksInAPlainSentence() {
        val practice = openLevelQuiz()
        // Closing asks through a full-screen prompt activity rather than a dialog.
        practice.findViewById<View>(R.id.close_button).performClick()
        val prompt = launchNextStarted() as FullScreenPromptActivity
        assertEquals("Leave the quiz?", prompt.findViewById<TextView>(R.id.textViewPromptTitle).text.toString())
    }

    @Test
    fun aCustomQuizFromTwoChosenSubtopicsHoldsProblemsOfThose() {
        val list = openFractions()
        list.customQuizFab.performClick()
        val create = launchNextStarted() as CreateCustomQuizActivity
        // Rows 0 and 2 are taken to be AddFractions and MixedNumbers, the two subtopics the
        // expected list is built from.
        for (row in listOf(0, 2)) {
            create.topicAdapter.getView(row, null, create.selectionListView).findViewById<View>(R.id.subtopicName).performClick()
        }
        create.startQuizButton.performClick()
        val practice = launchNextStarted() as PracticeActivity
        // The expected problems are those two subtopics' problems, AddFractions first, so the quiz
        // must keep both subtopic order and problem order.
        val expected = listOf("AddFractions", "MixedNumbers").flatMap { server.practice.place("Fractions", it)!!.subTopic.problems.map { p -> p.problem } }
        assertEquals(expected, (practice.problemGetter as QuizSessionController).quizData.problems.map { it.problem })
    }

    @Test
    fun aCustomQuizWithNoSubtopicChosenCannotBeStarted() {
        val list = openFractions()
        list.customQuizFab.performClick()
        val create = launchNextStarted() as CreateCustomQuizActivity
        // With nothing chosen, start is disabled; clicking one row turns it on, and clicking the
        // same row again turns it off.
        assertFalse(create.startQuizButton.isEnabled)
        val row = create.topicAdapter.getView(1, null, create.selectionListView).findViewById<View>(R.id.subtopicName)
        row.performClick()
        assertTrue(create.startQuizButton.isEnabled)
        row.performClick()
        assertFalse(create.startQuizButton.isEnabled)
    }

    /** The quiz history that the topic link on [finished]'s summary opens, on its tab. */
    private fun openHistory(main: Activity, finished: UserQuizData): PracticeSummaryActivity {
        // Opens the summary as a topic-quiz summary, whatever the quiz's own type.
        AppUtils2.startQuizSummary(main, SummaryType.TOPIC_QUIZ, finished)
        val summary = launchNextStarted() as SummaryActivity
        waitUntil { summary.summaryData != null }
        val link = summary.linkText.text as Spanned
        // single() fails unless the link text carries exactly one clickable span; calling its
        // onClick does what a tap on the link does.
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(summary.linkText)
        val history = launchNextStarted() as PracticeSummaryActivity
        // The finished quizzes are checked on tab 1.
        history.tabLayout.getTabAt(1)!!.select()
        settle()
        return history
    }

    @Test
    fun theHistoryListsTheFinishedQuizAndOpensItsSummary() {
        signIn()
        val main = startApp()
        val finished = takeQuiz("Exponents", "Basic", 1)
        val history = openHistory(main, finished)
        val tab = history.tabLayout.getTabAt(1)!!
        val label = tab.customView!!.findViewById<TextView>(R.id.tv_tab_label)
        // The selected tab's custom label must show the tab's text in the selected colour; the
        // values are compared as pairs, so a failure reports both.
        assertEquals(tab.text to history.getColor(R.color.tab_selected_text), label.text to label.currentTextColor)
        val list = history.supportFragmentManager.fragments.filterIsInstance<PracticeSummaryFragment2>().single().listProgress
        // Waits until the adapter holds the one finished quiz.
        waitUntil { list.adapter?.count == 1 }
        val row = list.adapter.getView(0, null, list)
        // performItemClick calls the list's item click listener with a row made by the adapter,
        // without that row being laid out.
        list.performItemClick(row, 0, 0)
        assertEquals(finished.id, (launchNextStarted() as SummaryActivity).quizId)
    }

    @Test
    fun aGroupQuizsHistoryShowsTheGroupsQuizAndOpensItsSummary() {
        val email = signIn()
        val main = startApp()
        val assigned = server.assignQuiz(server.addGroup("Period 3", email), "Fractions", listOf("AddFractions"))
        // Creates the quiz from the assignment's notification, then finishes it through the
        // network client, with each step awaited.
        val finished = await(app.networkClient.finishQuiz(await(app.networkClient.createQuizFromQuizNotification(assigned, "")) as UserQuizData, null)) as UserQuizData
        val list = openHistory(main, finished).supportFragmentManager.fragments.filterIsInstance<PracticeSummaryFragment2>().single().listProgress
        // The rows are laid out on the screen, not only made.
        waitUntil { list.childCount == 1 }
        list.performItemClick(list.getChildAt(0), 0, 0)
        val opened = launchNextStarted() as SummaryActivity
        // The history opens a group quiz's summary with the CUSTOME_QUIZ_BY_GROUP type, even
        // though openHistory opened its first summary as TOPIC_QUIZ.
        assertEquals(SummaryType.CUSTOME_QUIZ_BY_GROUP to finished.id, opened.intent.getSerializableExtra("summaryType") to opened.quizId)
    }

    @Test
    fun aQuizSummaryOffersAnotherQuizOfItsOwnKind() {
        server.giveWebSubscription(signIn())
        val main = startApp()
        waitUntil { !app.interfaceDisplayConfiguration.shouldDisplayAds }
        val client = app.networkClient
        // Three kinds: a level quiz, a pop quiz and a custom quiz, each finished and its summary
        // opened in turn.
        for (task in listOf(client.getQuizData("PreAlgebra", "Fractions", "Basic"), client.getPopQuiz("PreAlgebra", "Fractions", "Advanced"),
                client.createCustomQuiz("PreAlgebra", "Fractions", listOf("AddFractions")))) {
            val finished = await(client.finishQuiz(await(task) as UserQuizData, null)) as UserQuizData
            AppUtils2.startQuizSummary(main, SummaryType.TOPIC_QUIZ, finished)
            val summary = launchNextStarted() as SummaryActivity
            waitUntil { summary.summaryData != null }
            // A custom quiz's summary hides the take-another-quiz link, so there is nothing to
            // follow.
            if (finished.quizType == QuizType.Custom) {
                assertEquals(View.GONE, summary.takeAnotherQuizTxt.visibility)
                continue
            }
            summary.takeAnotherQuizTxt.performClick()
            val next = ((launchNextStarted() as PracticeActivity).problemGetter as QuizSessionController).quizData
            // The next quiz must have the finished quiz's type and level but a different id.
            assertEquals(finished.quizType to finished.level, next.quizType to next.level)
            assertTrue(next.id != finished.id)
        }
    }
}

/** The result of an app task, once it has completed. */
internal fun <T> AppTest.await(task: Task<T>): T {
    // Reads the result only after completion has been seen, so it never reads a task that is still
    // running.
    waitUntil { task.isCompleted }
    return task.result
}
