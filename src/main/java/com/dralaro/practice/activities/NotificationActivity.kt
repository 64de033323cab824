/*
 * Shows the user's notifications in two lists, new and earlier, and opens the practice, quiz,
 * assignment or subscription screen that a tapped notification's URL points to. Each resume marks
 * notifications as seen, invalidates and refetches the notifications repository, and schedules a
 * refresh 10 seconds later; pausing cancels that refresh through the shared cancellation token
 * source. Fetch and refresh results go to NotificationResultCallback variants bound to this
 * activity. The companion helpers size a list to its full content height and keep only
 * notifications whose URL parses and whose type is neither Notebook nor Groups.
 */
package com.dralaro.practice.activities

import app.practice.adapters.NotificationAdapter
import app.practice.ui.ClickActionListener
import app.practice.ui.NotificationItemClickListener
import app.practice.ui.NotificationResultCallback
import app.practice.ui.PracticeStepContinuation
import app.practice.ui.SubscriptionLauncher
import app.comparators.NotificationComparator
import app.dispatch.PracticeHelper
import com.dralaro.practice.model.PracticeSubjectLibrary
import bolts.CancellationTokenSource
import bolts.Continuation
import bolts.Task
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.UserNotification
import com.dralaro.symbolablibrary.models.userdata.UserNotificationType
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity

class NotificationActivity : LanguageSensitiveActivity() {
    lateinit var newNotificationList: ListView
    lateinit var emptyStateLayout: LinearLayout
    lateinit var newNotificationAdapter: NotificationAdapter
    lateinit var earlierNotificationList: ListView
    lateinit var earlierNotificationAdapter: NotificationAdapter
    lateinit var sectionHeaderText: TextView
    /**
     * Nullable until a result arrives; the two adapters start with empty lists in onCreate.
     */
    var newNotificationItems: List<UserNotification>? = null
    var earlierNotificationItems: List<UserNotification>? = null

    var notificationInfo: NotificationInfo? = null
    /**
     * Replaced on every resume and cancelled on every pause. onResume always runs before onPause,
     * so the cancel never reads it uninitialized.
     */
    lateinit var refreshCancellationTokenSource: CancellationTokenSource

    /**
     * Waits 10000 ms, then runs callback variant 1 on the UI thread, and passes the outcome,
     * including cancellation, to variant 2. The token is read at scheduling time, so a pause
     * before the delay ends cancels this chain.
     */
    fun scheduleNotificationRefresh() {
        val token = refreshCancellationTokenSource.token
        Task.delay(10000L, token)
            .onSuccessTask(NotificationResultCallback<Void>(this, 1) as Continuation<Void, Task<Any?>>, Task.UI_THREAD_EXECUTOR)
            .continueWith(NotificationResultCallback(this, 2))
    }

    /**
     * Each step returns silently when it has nothing to open: no notification, no URL, or a URL
     * that PracticeSubjectLibrary cannot parse. After that the checks run in a fixed order: ads
     * shown, then question, then subtopic. The first match opens its screen, and a URL with none
     * of these opens nothing.
     */
    fun openNotification(userNotification: UserNotification?) {
        if (userNotification == null) return
        val userNotificationUrl = userNotification.url ?: return
        val parsedUrl = PracticeSubjectLibrary.parseUrl(userNotificationUrl) ?: return
        val applicationInstance = PracticeApp.appInstance
        val inAppPurchasesForQuizClicks =
            applicationInstance.interfaceDisplayConfiguration.shouldDisplayAds
        val topic = parsedUrl.topic
        // While ads are displayed, a tap starts the subscription flow for the topic instead of
        // opening any content.
        if (inAppPurchasesForQuizClicks) {
            getSafeActivity(this)?.also {
                SubscriptionLauncher.startSubscription(
                    it,
                    "QuizClicked",
                    listOf("Notifications"),
                    0,
                    "",
                    topic.key,
                    parsedUrl.subTopic
                )
            }
            return
        }

        // A question takes priority over a subtopic. A missing problem number is sent as an empty
        // string.
        parsedUrl.question?.let {
            applicationInstance.networkClient
                .createQuizFromQuizNotification(it, parsedUrl.problemNumber ?: "")
                .continueWith(PracticeStepContinuation(1, this, parsedUrl))
            return
        }

        parsedUrl.subTopic?.let {
            // Assignment notifications open an assignment, which needs the notification id; without
            // an id nothing opens.
            if (userNotification.type == UserNotificationType.Assignment) {
                val assignmentId = userNotification.id ?: return
                PracticeHelper.startAssignment(
                    this,
                    topic.key,
                    parsedUrl.subTopic!!,
                    assignmentId
                )
                return
            }
            PracticeHelper.startPractice(this, topic.key, it)
        }
    }

    /**
     * A failed fetch shows the empty state while no notification info has arrived on this screen.
     */
    fun checkStatus(fetchFailed: Boolean) {
        // Once notification info has been set, a later failed fetch leaves the current lists
        // visible instead of showing the empty state.
        if (fetchFailed && notificationInfo == null) {
            emptyStateLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        applySystemWindowInsetsToMargin(
            findViewById<View>(R.id.mainLayout),
            window,
            getColor(R.color.app_background)
        )
        newNotificationList = findViewById(R.id.newNotificationList)
        emptyStateLayout = findViewById(R.id.emptyLayout)
        earlierNotificationList = findViewById(R.id.earlierNotificationList)

        // Back button
        findViewById<ImageView>(R.id.backButton).setOnClickListener(ClickActionListener(0, this))

        newNotificationList.onItemClickListener = NotificationItemClickListener(this, 0)

        earlierNotificationList.onItemClickListener = NotificationItemClickListener(this, 1)

        // Notification section header
        sectionHeaderText = findViewById<TextView>(R.id.tvNotificationType)

        val markAllRead = findViewById<TextView>(R.id.tv_markRead)
        getSafeActivity(this)?.also { safeActivity ->
            newNotificationAdapter =
                NotificationAdapter(safeActivity, emptyList<UserNotification>())
            newNotificationList.adapter = newNotificationAdapter

            earlierNotificationAdapter =
                NotificationAdapter(safeActivity, emptyList<UserNotification>())
            earlierNotificationList.adapter = earlierNotificationAdapter

            // Both adapters are still empty here, so each list gets a height of 0 until it is
            // resized again.
            setListViewHeightBasedOnChildren(earlierNotificationList)
            setListViewHeightBasedOnChildren(newNotificationList)
        }
    }

    override fun onPause() {
        super.onPause()
        refreshCancellationTokenSource.cancel()
    }

    override fun onResume() {
        super.onResume()
        val applicationInstance = PracticeApp.appInstance

        applicationInstance.networkClient
            .seenNotifications()
            .continueWith { }

        val notificationCache =
            PracticeApp.appInstance.notificationsRepository
        // The repository is invalidated before the fetch on every resume, so each visit requests
        // the list again. The fetch result goes to callback variant 0.
        notificationCache.invalidate()
        notificationCache
            .fetch()
            .continueWith(NotificationResultCallback(this, 0))

        // A fresh source is needed because the previous one was cancelled in onPause, and a
        // cancelled token would cancel the new delay at once.
        refreshCancellationTokenSource = CancellationTokenSource()
        scheduleNotificationRefresh()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Adds up the measured height of every adapter row plus the dividers between them, so the
         * list can be laid out at full height instead of scrolling. For example, 3 rows of 100 px
         * with a 2 px divider give 300 + 2 × 2 = 304. An empty adapter gives 0, because the
         * divider count is clamped at 0. Lists whose adapter is not a NotificationAdapter are left
         * unchanged.
         */
        fun setListViewHeightBasedOnChildren(listView: ListView) {
            val adapter = listView.adapter as? NotificationAdapter ?: return
            var desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)
            var totalHeight = 0
            var view: View? = null

            for (i in 0 until adapter.notifications.size) {
                // The previous row is passed back as the recycled view for the next position.
                view = adapter.getView(i, view, listView)

                if (i == 0) {
                    view.layoutParams = ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                totalHeight += view.measuredHeight
            }

            val params = listView.layoutParams
            params.height = totalHeight + listView.dividerHeight * (adapter.notifications.size - 1).coerceAtLeast(0)
            listView.layoutParams = params
        }

        /**
         * Keeps a notification only if it has a URL, its type is not excluded, and that URL
         * parses. The survivors are sorted with NotificationComparator(1).
         */
        fun filterNavigableNotifications(notifications: List<UserNotification>): List<UserNotification> {
            val excludedNotificationTypes = listOf(UserNotificationType.Notebook, UserNotificationType.Groups)

            return notifications.filter { userNotification ->
                val parsableUrl = userNotification.url ?: return@filter false
                if (userNotification.type in excludedNotificationTypes)
                    return@filter false
                PracticeSubjectLibrary.parseUrl(parsableUrl) != null
            }.sortedWith(NotificationComparator(1)).toList()
        }
    }
}
