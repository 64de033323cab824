/*
 * Robolectric tests of the practice screen, opened through PracticeScreenTest.openSubTopic. The
 * input page is a WebView whose JavaScript Robolectric only records, so the tests answer its
 * getInput() callback themselves with JSON text, and they call the hints page's bridge ready() to
 * stand for the page loading. Results are checked in three places: the toast text, the activity's
 * state, and the test server's progress, notes and request log. finishSubTopic walks every problem
 * of a subtopic in order, waiting for each to show before answering, until the finish prompt
 * opens.
 */
package com.dralaro.practice

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.practice.ui.ProblemSession
import app.practice.ui.ShowHintsJsBridge
import com.dralaro.practice.activities.FullScreenPromptActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PromptType
import com.dralaro.practice.activities.ShowHintsActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Note

/** Practising a subtopic's problems: checked answers, hints, saving, the finished subtopic. */
@RunWith(RobolectricTestRunner::class)
class PracticeTest : PracticeScreenTest() {
    /** Presses go on the math keypad; the input page answers the app's getInput() with [typed]. */
    private fun submit(p: PracticeActivity, typed: String): String {
        // Cleared so the wait below sees this answer's toast; two right answers in a row would
        // otherwise match at once.
        p.toastText.text = ""
        p.findViewById<View>(R.id.keypad_button_go).performClick()
        val page = shadowOf(p.inputWebView)
        // Pressing go asks the input page for its text.
        assertEquals("getInput();", page.lastEvaluatedJavascript)
        // evaluateJavascript returns a JSON value, so the typed text is passed back JSON-encoded.
        page.lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(typed))
        waitUntil { p.toastText.text.isNotEmpty() }
        return p.toastText.text.toString()
    }

    @Test
    fun aRightAnswerIsAcceptedAndAWrongOneRefused() {
        val p = openSubTopic()
        // The first AddFractions problem; its right answer is 5/6.
        assertEquals("\\frac{1}{2}+\\frac{1}{3}", p.laTeXView.formula)
        assertEquals(p.getString(R.string.incorrect), submit(p, "\\frac{2}{5}"))
        assertEquals(p.getString(R.string.correct), submit(p, "\\frac{5}{6}"))
        // One subtopic was practised and problem 0 was worked: it is marked correct and keeps the
        // earlier wrong attempt.
        val worked = server.user(email)!!.progress.single().work.getValue(0)
        assertTrue(worked.correct && "\\frac{2}{5}" in worked.attempts)
        // Solved: the go key now reads "next" and loads the following problem.
        assertEquals(p.getString(R.string.top_nav_arrow), p.findViewById<Button>(R.id.keypad_button_go).text.toString())
        p.findViewById<View>(R.id.keypad_button_go).performClick()
        waitUntil { p.laTeXView.formula == "\\frac{1}{4}+\\frac{1}{4}" }
        // Moving to the next problem also clears the input field.
        assertEquals("clearTextfield();", shadowOf(p.inputWebView).lastEvaluatedJavascript)
    }

    @Test
    fun anEmptyAnswerIsNotSentButToastsToStart() {
        val p = openSubTopic()
        // The verify requests made so far, so the end can check that no new one was sent.
        val verifies = server.requests.count { it == "POST /api/practice/problem/verify" }
        p.findViewById<View>(R.id.keypad_button_go).performClick()
        // An input of only a space counts as empty.
        shadowOf(p.inputWebView).lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(" "))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(p.getString(R.string.toastStartRandom), ShadowToast.getTextOfLatestToast())
        // No work is recorded and no verify request is sent for the empty answer.
        assertTrue(server.user(email)!!.progress.all { it.work.isEmpty() })
        assertEquals(verifies, server.requests.count { it == "POST /api/practice/problem/verify" })
    }

    @Test
    fun hintsOpenOneByOneAndAreCounted() {
        val p = openSubTopic()
        p.findViewById<View>(R.id.hint_button).performClick()
        val hints = launchNextStarted() as ShowHintsActivity
        val page = shadowOf(hints.webView)
        // The hints screen loads its bundled asset page.
        assertEquals("file:///android_asset/Hints_android_en.html", page.lastLoadedUrl)
        // The page has loaded: it is handed the problem holder and answers with its two hints.
        (page.getJavascriptInterface("AndroidFunction") as ShowHintsJsBridge).ready()
        settle()
        assertTrue(page.lastEvaluatedJavascript.startsWith("setProblemInfo("))
        assertTrue(page.lastEvaluatedJavascript.contains("Use the common denominator 6"))
        // The callback's value is the number of hints, here 2.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("2")
        assertEquals("1 / 2", hints.findViewById<TextView>(R.id.hintCountText).text.toString())
        hints.findViewById<View>(R.id.nextHintButton).performClick()
        settle()
        assertEquals("displayNextHint();", page.lastEvaluatedJavascript)
        page.lastEvaluatedJavascriptCallback.onReceiveValue("2")
        assertEquals("2 / 2", hints.findViewById<TextView>(R.id.hintCountText).text.toString())
        // The next button hides on the last hint.
        assertEquals(View.INVISIBLE, hints.findViewById<View>(R.id.nextHintButton).visibility)
        // The server counts both opened hints.
        waitUntil { answeredHints() == 2 }
        hints.findViewById<View>(R.id.closeButton).performClick()
        // Closing returns the hint count to the practice screen.
        assertEquals(2, shadowOf(hints).resultIntent.getIntExtra("HINT_COUNT", 0))
    }

    /**
     * Total hints across every subtopic's worked problems.
     */
    private fun answeredHints() = server.user(email)!!.progress.sumOf { st -> st.work.values.sumOf { it.hints } }

    @Test
    fun aSavedProblemIsInTheNotebookAndUnsavedAgain() {
        val p = openSubTopic()
        val star = p.findViewById<View>(R.id.save_problem_button)
        star.performClick()
        waitUntil { server.user(email)!!.notes.isNotEmpty() }
        val note = server.user(email)!!.notes.single()
        assertEquals("\\frac{1}{2}+\\frac{1}{3}", note.problem)
        assertEquals("/practice/fractions?subTopic=AddFractions&qindex=1", note.url)
        // The save synchronises the notebook: the note is in the app's own notebook data too.
        waitUntil { app.noteRepository.getNoteByRemoteId(note._id) != null }
        waitUntil { p.problemGetter.isFinished }
        // A second press of the star removes the note again.
        star.performClick()
        waitUntil { server.user(email)!!.notes.isEmpty() }
    }

    @Test
    fun aFreeNotebookThatIsFullAnswersUpgrade() {
        val p = openSubTopic()
        // The addNote requests made so far; exactly one more is expected.
        val saves = server.requests.count { it == "POST /api/notebook/addNote" }
        // Ten notes put straight on the server fill the free notebook.
        repeat(10) { server.user(email)!!.notes += Note("n$it", "x+$it", null, null) }
        p.findViewById<View>(R.id.save_problem_button).performClick()
        waitUntil { server.requests.count { it == "POST /api/notebook/addNote" } == saves + 1 }
        settle()
        // The request was sent but the server kept ten notes, so the save was refused and the
        // problem is not marked finished.
        assertEquals(10, server.user(email)!!.notes.size)
        assertFalse(p.problemGetter.isFinished)
    }

    /** Answers every problem of the open subtopic right and returns the finish prompt that opens. */
    private fun finishSubTopic(p: PracticeActivity): FullScreenPromptActivity {
        // The cast gives the open topic and subtopic keys, used to fetch the answers from the
        // catalogue.
        val session = p.problemGetter as ProblemSession
        for (problem in server.practice.place(session.topic.key, session.subTopic.key)!!.subTopic.problems) {
            // Each problem must be showing before it is answered, since go loads the next one only
            // after a right answer.
            waitUntil { p.laTeXView.formula == problem.problem }
            assertEquals(p.getString(R.string.correct), submit(p, problem.answer))
            // After the last problem, go opens the finish prompt.
            p.findViewById<View>(R.id.keypad_button_go).performClick()
        }
        val prompt = launchNextStarted() as FullScreenPromptActivity
        assertEquals(PromptType.FinishSubTopic, prompt.intent.getSerializableExtra("PROMPT_TYPE"))
        return prompt
    }

    @Test
    fun theLastProblemOfASubtopicLeadsToThePromptAndTheNextSubtopic() {
        val prompt = finishSubTopic(openSubTopic())
        prompt.findViewById<View>(R.id.primaryButton).performClick()
        val next = opened(launchNextStarted() as PracticeActivity)
        // The prompt's primary button opens the next subtopic, starting at its first problem.
        assertEquals("MultiplyFractions", (next.problemGetter as ProblemSession).subTopic.key)
        assertEquals("\\frac{2}{3}\\cdot\\frac{3}{4}", next.laTeXView.formula)
    }

    @Test
    fun nextTopicOnTheLastSubtopicGoesBackToTheFirstUnfinished() {
        // Row 2 is the topic's last subtopic; going on leads back to AddFractions, which is still
        // unfinished.
        val prompt = finishSubTopic(openSubTopic(2))
        prompt.findViewById<View>(R.id.primaryButton).performClick()
        val next = opened(launchNextStarted() as PracticeActivity)
        assertEquals("AddFractions", (next.problemGetter as ProblemSession).subTopic.key)
    }

    @Test
    fun backFirstClosesAnOpenSubtopicListThenLeaves() {
        val p = openSubTopic()
        val selector = p.subTopicSelector!!
        selector.selectSubTopicDropDown.performClick()
        // The first back press only closes the open subtopic list and keeps the activity.
        p.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, selector.availableSubTopicsListView.visibility)
        assertFalse(p.isFinishing)
        // The second back press closes the screen.
        p.onBackPressedDispatcher.onBackPressed()
        assertTrue(p.isFinishing)
    }

    @Test
    fun leavingASubtopicAsksByItsName() {
        val p = openSubTopic()
        p.findViewById<View>(R.id.close_button).performClick()
        val prompt = launchNextStarted() as FullScreenPromptActivity
        // The prompt's title uses the subtopic's display name, not its key.
        assertEquals("Stop practicing Adding Fractions?", prompt.findViewById<TextView>(R.id.textViewPromptTitle).text.toString())
    }
}
