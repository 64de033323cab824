/*
 * Checks the dashboard tab of the main screen and the summary screens it opens, for a user whose
 * answers, quizzes or group work each test records first. Each test signs in and sets up that
 * activity before opening the dashboard through dashboardTab, so the counts it checks reflect what
 * existed when the tab loaded. dashboardTab selects the second tab and waits until the fragment
 * holds its dashboardData. A summary screen is reached by launching the activity that a click
 * started. Its lists are read through their adapters, after a short settle.
 */
package com.dralaro.practice

import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.camera.DashboardFragment
import app.camera.PracticeGroupsFragment
import app.camera.PracticeSummaryFragment
import app.camera.PracticeTopicsFragment
import app.practice.ui.AppUtils2
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard tab, and the topic and group summaries it opens. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {

    /**
     * dashboardTab sets this field, and the test that checks which page the main screen shows
     * reads it. It is lateinit, so reading it before dashboardTab runs throws.
     */
    private lateinit var main: MainActivity

    /**
     * Tab index 1 is the dashboard. Waiting for dashboardData means the tab's request has returned
     * before any assertion runs.
     */
    private fun dashboardTab(): DashboardFragment {
        main = startApp() as MainActivity
        main.tabLayout.getTabAt(1)!!.select()
        settle()
        return (main.adapter.currentFragment as DashboardFragment).also { d -> waitUntil { d.dashboardData != null } }
    }

    /** Three right answers (a crown), one wrong one, and a level quiz with one of its six problems right. */
    private fun practise() {
        // Only right answers count as problems solved, so these three give the 3 on the dashboard.
        // The wrong answer adds a second practised subtopic, which the topic summary lists.
        for (i in 0..2) answer("Fractions", "AddFractions", i)
        answer("Fractions", "MultiplyFractions", 0, right = false)
        takeQuiz("Fractions", "Basic", rightAnswers = 1)
    }

    /**
     * single() throws unless exactly one fragment of type F is attached, so it also checks that
     * the activity holds only one such page.
     */
    private inline fun <reified F> PracticeSummaryActivity.page(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    private fun shown(list: ListView, textId: Int): List<String> {
        // Lets pending list updates run on the main looper before the adapter is asked for views.
        settle(100)
        // The rows as the list's adapter makes them, whether or not the list has laid them out yet.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(textId).text.toString() }
    }

    @Test
    fun theDashboardShowsTheTotalsOfTheUsersAnswersAndQuizzes() {
        signIn()
        practise()
        val dashboard = dashboardTab()
        assertEquals(View.VISIBLE, dashboard.dashboardLayout.visibility)
        assertEquals(View.GONE, dashboard.noDashboardLayout.visibility)
        assertEquals("3", dashboard.problemsSolvedText.text.toString())
        assertEquals("1", dashboard.crownsCollectedText.text.toString())
        assertEquals("1", dashboard.quizzesCompletedText.text.toString())
    }

    @Test
    fun aTopicOpensItsSummaryWithItsScore() {
        signIn()
        practise()
        val topics = dashboardTab().childFragmentManager.fragments.filterIsInstance<PracticeTopicsFragment>().single()
        val list = topics.practiceExpandableList
        // The topic list fills asynchronously. A groupCount of 1 means one subject group, which
        // the next lines expect to be Pre-Algebra holding Fractions.
        waitUntil { topics.expandableListAdapter.groupCount == 1 }
        // Once group 0 is expanded, child view 0 is the group header and child view 1 is its first
        // topic. That is why position 1 is clicked.
        list.expandGroup(0)
        settle(100)
        assertEquals("Pre-Algebra", list.getChildAt(0).findViewById<TextView>(R.id.group_title).text.toString())
        assertEquals("Fractions", list.getChildAt(1).findViewById<TextView>(R.id.child_title).text.toString())
        list.performItemClick(list.getChildAt(1), 1, 0)

        val summary = launchNextStarted() as PracticeSummaryActivity
        val overview = summary.page<PracticeSummaryFragment>()
        // The progress bar moves to its value over time. The test therefore waits up to three
        // seconds for 16 rather than reading it at once.
        waitUntil(3_000) { overview.progressBarPractice.progress == 16 }
        assertEquals("16%", overview.progressBarTextView.text.toString())
        // Problems, streak and score, in that order.
        assertEquals(listOf("3", "1", "1"), listOf(overview.problemsText, overview.streakText, overview.scoreText).map { it.text.toString() })
        assertEquals(listOf("Adding Fractions", "Multiplying Fractions"), shown(overview.practicedList, R.id.text))

        // A practised subtopic opens its own summary.
        overview.practicedList.performItemClick(null, 0, 0)
        // Clicking a practised subtopic only starts SummaryActivity. The test reads it from the
        // started intents without launching it and checks the subtopic key extra.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(SummaryActivity::class.java.name, opened.component!!.className)
        assertEquals("AddFractions", opened.getStringExtra(AppUtils2.KEY_SUBTOPIC_KEY))
    }

    @Test
    fun aGroupOpensItsOverview() {
        val email = signIn()
        answer("Fractions", "AddFractions", 0)
        // The group gets one assigned subtopic and one quiz, and the quiz is finished with 2 right
        // answers. 2 of 3 is 66.7%, and the group circle later shows 66, so the fraction is
        // dropped, not rounded.
        val groupId = server.addGroup("Period 3", email)
        server.assignSubtopic(groupId, "Fractions", "MultiplyFractions")
        val quizId = server.assignQuiz(groupId, "Fractions", listOf("AddFractions"))
        finish(await(app.networkClient.createQuizFromQuizNotification(quizId, "")) as UserQuizData, 2)
        val dashboard = dashboardTab()
        // The pager shows a second page only once the dashboard knows of a group. Its count is
        // awaited at 2 before tab 1 is selected.
        waitUntil { dashboard.fragmentAdapter.count == 2 }
        dashboard.tabLayout.getTabAt(1)!!.select()
        settle()
        val groups = dashboard.childFragmentManager.fragments.filterIsInstance<PracticeGroupsFragment>().single()
        waitUntil { groups.groupsAdapter!!.count == 1 }
        val list = groups.groupsExpandableList
        settle(100)
        // Each group row is itself a TextView.
        assertEquals("Period 3", (list.getChildAt(0) as TextView).text.toString())
        list.performItemClick(list.getChildAt(0), 0, 0)

        val summary = launchNextStarted() as PracticeSummaryActivity
        val overview = summary.page<PracticeSummaryFragment>()
        // dashboardGroupData arrives after a request; the to-do list and circle checked next come
        // from it.
        waitUntil { overview.dashboardGroupData != null }
        settle()
        assertEquals(View.VISIBLE, overview.toDoForGroups.visibility)
        assertEquals(View.GONE, overview.alreadyPracticedLayout.visibility)
        // The assigned subtopic comes first; the second row's title is the group's name.
        assertEquals(listOf("Multiplying Fractions", "Period 3"), shown(overview.toDoList, R.id.notificationTitle))
        assertEquals("1", overview.timeText.text.toString())
        // The group circle settles on the group's quiz average: 2 of 3 right.
        waitUntil { overview.groupProgressTextView.text.toString() == "66%" }
        // The text reaches 66% first, so the test settles again before reading the bar's progress.
        settle()
        assertEquals(66, overview.progressBarGroup.progress)
    }

    @Test
    fun aUserWithNoActivitySeesTheEmptyDashboardWhichLeadsHome() {
        signIn()
        val dashboard = dashboardTab()
        assertEquals(View.VISIBLE, dashboard.noDashboardLayout.visibility)
        assertEquals(View.GONE, dashboard.dashboardLayout.visibility)
        // Clicking the empty dashboard's button should move the main pager to page 0, the Home
        // tab. main was set by dashboardTab.
        dashboard.view!!.findViewById<Button>(R.id.activity_common_forgot_password_send_button).performClick()
        settle()
        assertEquals(0, main.viewPager.currentItem)
    }
}
