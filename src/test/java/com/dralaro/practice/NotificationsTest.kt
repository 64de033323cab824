/*
 * Robolectric tests of the notification list screen, of where its rows lead, and of the background
 * worker that posts unseen notifications. Tests seed the test server with a group, assignments and
 * notifications before the app starts. openNotifications opens the screen from the Home tab's bell
 * and waits until it has loaded and counted the expected new rows; it starts MainActivity only
 * once per test, so it can be called again. The worker tests give WorkManager an executor that
 * only queues work, mark the process as cached, and then run the queue by hand.
 */
package com.dralaro.practice

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Process
import android.view.View
import android.widget.ListView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.practice.activities.PracticeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue

@RunWith(RobolectricTestRunner::class)
class NotificationsTest : AppTest() {
    private lateinit var email: String
    private lateinit var main: MainActivity

    /** A signed-in member of a group that assigned a subtopic, with a tip about another. */
    private fun signInWithNotifications() {
        email = signIn()
        // The assigned subtopic shows as an "Assignment" notification, which the tests below tap
        // and count.
        server.assignSubtopic(server.addGroup("Class 7", email), "Fractions", "AddFractions")
        server.addNotification(email, "Tip", "TipNotification", server.practice.place("Derivatives", "PowerRule")!!.url)
    }

    /** Opens the notifications from the Home tab's bell and waits for [count] new ones. */
    private fun openNotifications(count: Int): NotificationActivity {
        // Reuses the running MainActivity on a later call, so reopening the list does not start
        // the app a second time.
        if (!::main.isInitialized) main = startApp() as MainActivity
        main.findViewById<View>(R.id.btnNotifications).performClick()
        val screen = launchNextStarted() as NotificationActivity
        // Waits for both the loaded info and the row count, because the adapter can be empty
        // before the data arrives.
        waitUntil { screen.notificationInfo != null && screen.newNotificationAdapter.count == count }
        return screen
    }

    private fun NotificationActivity.tap(type: String) {
        val list = findViewById<ListView>(R.id.newNotificationList)
        // The item index is used as the list's child index, which holds while the list shows its
        // rows from position 0.
        val index = newNotificationItems!!.indexOfFirst { it.type.toString() == type }
        list.performItemClick(list.getChildAt(index), index, 0)
    }

    @Test
    fun theListShowsTheNotificationsAndMarksThemSeen() {
        signInWithNotifications()
        // Neither a page the catalogue lacks nor a group notice is listed.
        server.addNotification(email, "Tip", "TipNotification", "/practice/no-such-page?subTopic=Any")
        server.addNotification(email, "Groups", "GroupAddedNotication", "/practice/fractions", "Class 7")
        // One from ten days ago is listed as earlier.
        server.addNotification(email, "Tip", "TipNotification", server.practice.place("Limits", "PolynomialLimits")!!.url,
            date = Date(System.currentTimeMillis() - 10 * 86_400_000L))
        // Two new rows: the assignment and the Derivatives tip; the unknown page and the group
        // notice are dropped, and the ten-day-old tip goes to the earlier list.
        val screen = openNotifications(2)
        assertEquals(setOf("Assignment", "Tip"), screen.newNotificationItems!!.map { it.type.toString() }.toSet())
        assertEquals(1, screen.earlierNotificationAdapter.count)
        // The assignment's row, reused for the tip as a scrolled list reuses rows, loses its highlight.
        val assignment = screen.newNotificationItems!!.indexOfFirst { it.type.toString() == "Assignment" }
        // A null convertView makes the adapter build a fresh row, here for the assignment.
        val row = screen.newNotificationAdapter.getView(assignment, null, null)
        assertNotNull(row.background)
        // With two items, 1 - assignment is the other row's index; passing the old row back checks
        // that the highlight is cleared on reuse.
        assertNull(screen.newNotificationAdapter.getView(1 - assignment, row, null).background)
        // Opening the list marks every notification seen on the server, including the ones that
        // were not listed.
        waitUntil { server.user(email)!!.notifications.all { it.seen } }
    }

    @Test
    fun withoutNotificationsTheEmptyStateShows() {
        email = signIn()
        // With nothing to list, the empty state is visible.
        assertEquals(View.VISIBLE, openNotifications(0).emptyStateLayout.visibility)
    }

    @Test
    fun aDismissedNotificationGoes() {
        signInWithNotifications()
        openNotifications(2)
        val tip = server.user(email)!!.notifications.first { it.type == "Tip" }
        // Dismissed through the client, not the UI; the wait below checks the server's own record.
        app.networkClient.dismissNotification(tip._id)
        waitUntil { tip.dismissed }
        // The second call reuses MainActivity and now finds only the assignment.
        assertEquals("Assignment", openNotifications(1).newNotificationItems!!.single().type.toString())
    }

    @Test
    fun tappingAPracticeNotificationOpensItsSubtopic() {
        signInWithNotifications()
        // A subscription is needed to open practice; without it a tap opens the teaser (see
        // anUnsubscribedTapOpensTheSubscriptionTeaser).
        server.giveWebSubscription(email)
        openNotifications(2).tap("Tip")
        val practice = launchNextStarted() as PracticeActivity
        assertEquals("Derivatives", practice.intent.getStringExtra("TOPIC_ID"))
        assertEquals("PowerRule", practice.intent.getStringExtra("SUBTOPIC_ID"))
        assertEquals(PracticeType.SubTopic, practice.practiceType)
    }

    @Test
    fun tappingAnAssignmentNotificationOpensTheAssignment() {
        signInWithNotifications()
        server.giveWebSubscription(email)
        openNotifications(2).tap("Assignment")
        val practice = launchNextStarted() as PracticeActivity
        assertEquals("AddFractions", practice.intent.getStringExtra("SUBTOPIC_ID"))
        assertEquals(PracticeType.Assignment, practice.practiceType)
        // The practice screen also gets the notification's id.
        assertEquals(server.user(email)!!.notifications.single { it.type == "Assignment" }._id, practice.intent.getStringExtra("NOTIFICATION_ID"))
    }

    @Test
    fun anUnsubscribedTapOpensTheSubscriptionTeaser() {
        signInWithNotifications()
        openNotifications(2).tap("Tip")
        assertEquals(PracticeSubscriptionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aQuizNotificationCreatesTheQuiz() {
        email = signIn()
        server.giveWebSubscription(email)
        val quizId = server.assignQuiz(server.addGroup("Class 7", email), "Fractions", listOf("AddFractions", "MixedNumbers"))
        // The quiz assignment is the only notification, so one new row is expected.
        openNotifications(1).tap("Quiz")
        val quiz = launchNextStarted() as PracticeActivity
        // The created quiz's data must carry the id the server assigned.
        assertTrue(quiz.intent.getStringExtra("QUIZ_DATA")!!.contains(quizId))
    }

    /**
     * Filled by WorkManager's executor and drained by the loop in startAndCheckInTheBackground; a
     * concurrent queue, since work may be handed over from other threads.
     */
    private val work = ConcurrentLinkedQueue<Runnable>()

    /** Starts the app with WorkManager's runs held, then runs them with the app in the background. */
    private fun startAndCheckInTheBackground(): NotificationManager {
        // Set up before startApp, so the work the app schedules only queues up instead of running.
        WorkManager.initialize(app, Configuration.Builder().setExecutor { work += it }.build())
        startApp()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The app's own process is reported as cached, so when the worker runs the app counts as
        // in the background.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            pid = Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        // Runs work until the queue is empty, including work queued by earlier runs.
        while (true) (work.poll() ?: break).run()
        return app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @Test
    fun theWorkerPostsAnUnseenAssignmentThatOpensTheList() {
        signInWithNotifications()
        val manager = startAndCheckInTheBackground()
        val posted = shadowOf(manager).allNotifications
        // Exactly one notification is posted for this user's two unseen ones.
        assertEquals(1, posted.size)
        // The posted notification's channel must have been created.
        assertNotNull(manager.getNotificationChannel(posted[0].channelId))
        // The PendingIntent's last saved intent is the screen a tap would open.
        val opens = shadowOf(posted[0].contentIntent).savedIntents.last()
        assertEquals(NotificationActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun theWorkerPostsNothingWhenAllAreSeen() {
        signInWithNotifications()
        // Everything is marked seen first, so the worker should post nothing.
        app.networkClient.seenNotifications().waitForCompletion()
        assertEquals(0, shadowOf(startAndCheckInTheBackground()).allNotifications.size)
    }
}
