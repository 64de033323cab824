/*
 * Robolectric tests of the notebook tab, driven as a user drives it. openNotebook signs in first,
 * saves problems on the test server through the app's own network client, and only then starts
 * MainActivity, selects tab 2 and waits for the sync to fill both the adapter and the ListView.
 * The helpers find a row by its problem text through the adapter's index, click views inside it,
 * and read results either from the server's user record (serverNote) or from the adapter
 * (shownNote). The lateinit fields are set only by openNotebook or showNotebook, so every test
 * calls one of them before using a helper.
 */
package com.dralaro.practice

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.camera.PracticeNotebookHostFragment
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.activities.EditNoteNotesActivity
import com.dralaro.symbolablibrary.ui.activities.EditNoteTagsActivity
import com.dralaro.symbolablibrary.ui.activities.EditNotebookFilterActivity
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotebookTest : AppTest() {
    /**
     * Set by openNotebook; serverNote reads it, so it fails with an uninitialized-property error
     * in a test that never signed in.
     */
    private lateinit var email: String
    private lateinit var main: MainActivity
    private lateinit var notebook: AdvancedNotebookFragment
    /**
     * A getter rather than a stored value, because notebook is reassigned in showNotebook and each
     * read must see the current fragment's view.
     */
    private val list get() = notebook.view!!.findViewById<ListView>(R.id.advanced_notebook_listview)
    /**
     * Looked up in the server's catalogue when the test class is built; the !! makes construction
     * fail if the catalogue has no such topic and subtopic.
     */
    private val fractions = server.practice.place("Fractions", "AddFractions")!!
    private val derivatives = server.practice.place("Derivatives", "PowerRule")!!

    private fun showNotebook() {
        // settle lets the tab's fragment be attached before the adapter's current fragment is
        // read.
        main.tabLayout.getTabAt(2)!!.select()
        settle()
        notebook = (main.adapter.currentFragment as PracticeNotebookHostFragment).notebookFragment!!
    }

    /** A signed-in user who saved a problem from each of two topics, on the notebook tab after sync. */
    private fun openNotebook(count: Int = 2, save: () -> Unit = {
        for (p in listOf(fractions, derivatives)) {
            // Each save waits for completion, so both notes are on the server before the app
            // starts and its first sync sees them.
            app.networkClient.savePracticeProblem("", p.subTopic.problems[0].problem, p.topic.key, p.url).waitForCompletion()
        }
    }) {
        // Sign-in comes before the saves because the saves belong to the signed-in user; the app
        // starts after them.
        email = signIn()
        save()
        main = startApp() as MainActivity
        showNotebook()
        // Both counts are awaited: the adapter fills first and the ListView lays out its rows
        // later, and row() reads those child views.
        waitUntil { notebook.adapter.count == count && list.childCount == count }
    }

    /**
     * Uses the adapter index as the child index, which holds only while the list shows its rows
     * from position 0; with one or two rows they all fit.
     */
    private fun row(problem: String): View = list.getChildAt(notebook.adapter.getIndexForProblem(problem))
    private fun click(id: Int, view: View = notebook.view!!) = view.findViewById<View>(id).performClick()
    private fun serverNote(problem: String) = server.user(email)!!.notes.first { it.problem == problem }
    private fun shownNote(problem: String) = notebook.adapter.getItem(notebook.adapter.getIndexForProblem(problem))!!

    /** Edit mode with the rows of [problems] checked. */
    private fun select(vararg problems: String) {
        // settle lets edit mode redraw the rows with their check boxes before they are clicked.
        click(R.id.btn_edit)
        settle()
        problems.forEach { click(R.id.row_check_box, row(it)) }
    }

    /** Answers yes to the prompt that shows. */
    private fun confirm() {
        // settle lets the prompt be shown, so the latest dialog is this one; otherwise the cast or
        // button lookup fails.
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The second settle lets the work started by the positive button run before the test
        // checks its effect.
        settle()
    }

    /**
     * first is the Fractions problem and second the Derivatives one; openNotebook saves both by
     * default.
     */
    private val first get() = fractions.subTopic.problems[0].problem
    private val second get() = derivatives.subTopic.problems[0].problem

    @Test
    fun syncListsTheSavedProblems() {
        openNotebook()
        // The sync does not fix the row order, so the problems are compared as a set; the blank
        // filter's topic keys come from the synced notes.
        assertEquals(setOf(first, second), (0 until 2).map { notebook.adapter.getItem(it)!!.problem }.toSet())
        assertEquals(setOf("Fractions", "Derivatives"), app.noteRepository.getBlankFilter().topicFilter.keys)
    }

    @Test
    fun aFavouriteReachesTheServerAndShowsAfterSync() {
        openNotebook()
        click(R.id.favorite_icon, row(first))
        // The favourite is first awaited on the server; the shown state is checked only after
        // refresh() fetches it back.
        waitUntil { serverNote(first).isFavorite }
        notebook.refresh()
        // Both the note model and the row's check box must show the favourite, so the UI is
        // redrawn as well as the data updated.
        waitUntil { shownNote(first).isFavorite == true && row(first).findViewById<CheckBox>(R.id.favorite_icon).isChecked }
    }

    @Test
    fun deletingAsksFirstThenRemovesTheNote() {
        openNotebook()
        select(first)
        click(R.id.btn_trash)
        confirm()
        // The server must hold exactly the second note, so only the checked row was deleted.
        waitUntil { server.user(email)!!.notes.map { it.problem } == listOf(second) }
        waitUntil { notebook.adapter.count == 1 }
    }

    @Test
    fun sharingFiresTheShareIntent() {
        openNotebook()
        select(first)
        click(R.id.btn_share)
        // nextStartedActivity takes the intent off Robolectric's queue, so this reads the chooser
        // the share button started.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text carries the practice page's URL of the selected note.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(fractions.url))
    }

    @Test
    fun aTopicFilterNarrowsTheList() {
        openNotebook()
        click(R.id.btn_filter_container)
        // The filter screen is only requested for a result; the test launches it itself from the
        // same intent.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(EditNotebookFilterActivity.RequestCode, started.requestCode)
        val filter = launch(EditNotebookFilterActivity::class.java, started.intent)
        // Scrolling far past the end makes sure the Derivatives row is laid out before the rows
        // are searched.
        val rows = filter.findViewById<RecyclerView>(R.id.filter_edit_recycler).apply { scrollBy(0, 10_000) }
        settle()
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text1).text == "Derivatives" }.performClick()
        click(R.id.btn_apply, filter.window.decorView)
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        // The result reaches the notebook through MainActivity and the tab's host fragment.
        shadowOf(main).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        waitUntil { notebook.adapter.count == 1 }
        // Only the Derivatives note passes the filter, so it is the single remaining row.
        assertEquals(second, notebook.adapter.getItem(0)!!.problem)
    }

    @Test
    fun openingANoteOpensItsPractice() {
        openNotebook()
        click(R.id.go_action, row(second))
        val practice = launchNextStarted() as PracticeActivity
        // The practice screen takes its topic and subtopic from these extras, which come from the
        // note's URL.
        assertEquals("Derivatives", practice.intent.getStringExtra("TOPIC_ID"))
        assertEquals("PowerRule", practice.intent.getStringExtra("SUBTOPIC_ID"))
    }

    @Test
    fun aNoteLinkWithAnAnchorStillOpensItsPractice() {
        // The passed block replaces both default saves, so one note is expected.
        openNotebook(1) {
            // The same URL with a "#top" fragment; the test checks the subtopic is still found.
            app.networkClient.savePracticeProblem("", second, derivatives.topic.key, derivatives.url + "#top").waitForCompletion()
        }
        click(R.id.go_action, row(second))
        assertEquals("PowerRule", (launchNextStarted() as PracticeActivity).intent.getStringExtra("SUBTOPIC_ID"))
    }

    @Test
    fun aNoteFromAnUnknownSourceShowsWithoutAnIcon() {
        openNotebook(1) {
            app.networkClient.savePracticeProblem("", first, fractions.topic.key, fractions.url).waitForCompletion()
            // A change the app's copy takes only as a newer one, in case it fetched the notebook already.
            serverNote(first).apply { savedFrom = null; lastChange = Date(lastChange.time + 1000) }
        }
        // Waits for the app's copy to take the server change, which it accepts because lastChange
        // was moved one second later.
        waitUntil { shownNote(first).savedFrom == null }
        // A note with no known source shows no image on its open button.
        assertNull(row(first).findViewById<ImageView>(R.id.go_action).drawable)
    }

    @Test
    fun aSolutionNoteAsksToInstallTheSolverApp() {
        openNotebook(1) {
            // A note saved from Solutions has no practice page; its open button prompts instead.
            app.networkClient.saveNote("x^2=4", null, "", "Algebra", INetworkClient.NoteSavedFrom.Solutions).waitForCompletion()
        }
        click(R.id.go_action, row("x^2=4"))
        confirm()
        assertEquals("market://details?id=com.devsense.dralaro", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun editedTagsReachTheServerAndShowAfterSync() {
        openNotebook()
        click(R.id.btn_tag_single_note, row(first))
        val tags = launchNextStarted() as EditNoteTagsActivity
        tags.findViewById<EditText>(R.id.tag_input).setText("review")
        click(R.id.btn_apply, tags.window.decorView) // adds the typed tag
        click(R.id.btn_apply, tags.window.decorView) // saves
        // The server keeps tags as a list; the shown note keeps them as a set.
        waitUntil { serverNote(first).tags == listOf("review") }
        waitUntil { shownNote(first).tags == setOf("review") }
    }

    @Test
    fun tagsAddedToSeveralNotesKeepEachNotesOwnTags() {
        openNotebook()
        // Gives the first note the tag "review" directly through the client; refresh() then brings
        // it into the app.
        app.networkClient.updateNoteTags(null, first, setOf("review"), emptySet(), setOf("review")).waitForCompletion()
        notebook.refresh()
        waitUntil { shownNote(first).tags == setOf("review") }
        select(first, second)
        click(R.id.btn_tag)
        val tags = launchNextStarted() as EditNoteTagsActivity
        tags.findViewById<EditText>(R.id.tag_input).setText("exam")
        click(R.id.btn_apply, tags.window.decorView)
        click(R.id.btn_apply, tags.window.decorView)
        // Tagging several notes asks for a confirmation before the tags are saved.
        confirm()
        waitUntil { serverNote(second).tags == listOf("exam") }
        // Compared as a set: the first note must keep "review" and gain "exam", in any order.
        assertEquals(setOf("review", "exam"), serverNote(first).tags.toSet())
    }

    @Test
    fun aTagCannotHoldASeparator() {
        openNotebook()
        click(R.id.btn_tag_single_note, row(first))
        val input = (launchNextStarted() as EditNoteTagsActivity).findViewById<EditText>(R.id.tag_input)
        // Commas, tabs and line breaks are all removed, whether set at once or appended later.
        input.setText("alg,ebra\t")
        input.text.append("\r\n")
        assertEquals("algebra", input.text.toString())
    }

    @Test
    fun editedNotesReachTheServerAndShowAfterSync() {
        openNotebook()
        click(R.id.btn_show_notes, row(first))
        val notes = launchNextStarted() as EditNoteNotesActivity
        notes.findViewById<EditText>(R.id.notes_input_text).setText("common denominator")
        click(R.id.save_note_notes, notes.window.decorView)
        waitUntil { serverNote(first).notes == "common denominator" }
        // The row's notes check box turns checked once the note has text.
        waitUntil { shownNote(first).notes == "common denominator" && row(first).findViewById<CheckBox>(R.id.btn_show_notes).isChecked }
    }

    @Test
    fun aSignedOutUserIsSentToSignIn() {
        // No signIn here, so the app starts signed out and opens a sign-in chooser first.
        main = startApp() as MainActivity
        // Consuming the chooser makes the next started activity read below the one the login text
        // starts.
        launchNextStarted() // the sign-in chooser the start opens
        showNotebook()
        click(R.id.blank_notebook_login_text)
        assertEquals(LoginActivity2021::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
