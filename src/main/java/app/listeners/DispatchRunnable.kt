/*
 * Packs many unrelated one-shot actions into a single Runnable that can be handed to a handler, an
 * executor or runOnUiThread. The kind given at construction picks a branch in run, and that branch
 * casts target and argument to the types it needs. A mismatched pair therefore throws
 * ClassCastException only when the runnable runs, not when it is built. The branches clean up
 * camera surfaces, notify work listeners, refresh notification and practice screens, show toasts
 * and run steps of the Facebook SDK. Any kind outside 0 to 28 finishes a scheduled job. An
 * instance holds only its three constructor values, so running it again repeats the same branch.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.SurfaceRequest
import androidx.camera.view.PreviewView
import androidx.camera.view.PreviewViewImplementation
import androidx.camera.view.TextureViewImplementation
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import app.camera.CameraCaptureFragment
import app.camera.PracticeGroupsFragment
import app.camera.PracticeTopicsFragment
import app.camera.RunnableDispatcher
import app.comparators.NotificationComparator
import android.os.Handler
import app.dispatch3.TaskRunnable
import app.events.EventForwarder
import app.practice.adapters.NotificationAdapter
import app.practice.adapters.TopicExpandableAdapter
import app.practice.ui.ScreenTransitionAction
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventStore
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.SessionEventsState
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.practice.model.SubTopicsData
import com.dralaro.practice.model.TopicsSubTopics
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.util.ArrayList
import java.util.concurrent.ScheduledFuture

/** Runs one of several actions, chosen by [kind], on [target] and [argument]. */
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * run does no thread switching of its own. Only the steps a branch posts with runOnUiThread
     * leave the caller's thread.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val pipeline: TextureViewImplementation = target as TextureViewImplementation
                val currentLevel: SurfaceRequest? = pipeline.mSurfaceRequest
                // This is an identity check: the request and its release future are cleared only
                // while the request being released is still the current one. A newer request
                // installed meanwhile is kept.
                if (currentLevel != null && currentLevel === argument as SurfaceRequest?) {
                    pipeline.mSurfaceRequest = null
                    pipeline.mSurfaceReleaseFuture = null
                }
                val machine: PreviewViewImplementation.OnSurfaceNotInUseListener? = pipeline.mOnSurfaceNotInUseListener
                // The listener is told whether or not the request matched. Nulling it afterwards
                // means a second run does not tell it again.
                if (machine != null) {
                    machine.onSurfaceNotInUse()
                    pipeline.mOnSurfaceNotInUseListener = null
                }
            }
            // The texture's timestamp, in nanoseconds, is read when this runs, so it belongs to
            // the frame the texture holds at that moment.
            1 -> {
                (target as PreviewView.OnFrameUpdateListener).onFrameUpdate((argument as SurfaceTexture).getTimestamp())
            }
            2 -> {
                val dispatcher: Processor = target as Processor
                // The generational id is passed to listeners unchanged and may be null.
                val event: WorkGenerationalId? = argument as WorkGenerationalId?
                synchronized(dispatcher.mLock) {
                    // Listeners run while the processor's lock is held, so code changing the list
                    // under the same lock cannot interleave with the loop. Every listener gets false
                    // as its second argument.
                    for (listener: ExecutionListener in dispatcher.mOuterListeners) {
                        listener.onExecuted(event, false)
                    }
                }
            }
            // The handler gets a message with what set to 3 and the argument as obj. The message
            // is queued and handled on the handler's looper after this run returns.
            3 -> {
                (target as Handler).obtainMessage(3, argument).sendToTarget()
            }
            4 -> {
                // The empty-state check reads the activity's stored notificationInfo, not the
                // argument, and leaves visibility untouched if that info or either of its lists is
                // null. With 0 current and 0 earlier items the empty layout shows; with 0 and 2 it
                // hides.
                val activity: NotificationActivity = target as NotificationActivity
                val earlierList = activity.notificationInfo?.earlierNotifications
                if (earlierList != null) {
                    val listSize: Int = earlierList.size
                    val currentList = activity.notificationInfo?.notifications
                    if (currentList != null) {
                        if (currentList.size <= 0 && listSize <= 0) {
                            activity.emptyStateLayout.visibility = View.VISIBLE
                        } else {
                            activity.emptyStateLayout.visibility = View.GONE
                        }
                    }
                }
                // From here the argument is the source: both of its lists are filtered. If
                // filtering keeps 3 of 5 new notifications, the header is formatted with 3.
                val info: NotificationInfo =
                    argument as NotificationInfo
                val earlierNotifications =
                    info.earlierNotifications
                val notifications =
                    info.notifications
                val newEarlier =
                    NotificationActivity.filterNavigableNotifications(earlierNotifications)
                val newNotifications =
                    NotificationActivity.filterNavigableNotifications(notifications)
                activity.sectionHeaderText.setText(
                    activity.getResources().getString(
                        R.string.newNotificationText,
                        newNotifications.size
                    )
                )
                // An adapter that exists gets its new list and redraws, and a missing one is
                // skipped. The lists below are then given whatever adapter the activity holds,
                // null included.
                val newAdapter: NotificationAdapter? = activity.newNotificationAdapter
                if (newAdapter != null) {
                    newAdapter.notifications = newNotifications
                    newAdapter.notifyDataSetChanged()
                }
                val earlierAdapter: NotificationAdapter? = activity.earlierNotificationAdapter
                if (earlierAdapter != null) {
                    earlierAdapter.notifications = newEarlier
                    earlierAdapter.notifyDataSetChanged()
                }
                // The activity keeps the same filtered lists, so later reads of these fields see
                // the items the adapters show.
                activity.newNotificationItems = newNotifications
                activity.earlierNotificationItems = newEarlier
                activity.newNotificationList.setAdapter(activity.newNotificationAdapter)
                activity.earlierNotificationList.setAdapter(activity.earlierNotificationAdapter)
                // Heights are set only after the adapters hold the new rows, and both lists are
                // measured on every run.
                NotificationActivity.setListViewHeightBasedOnChildren(activity.earlierNotificationList)
                NotificationActivity.setListViewHeightBasedOnChildren(activity.newNotificationList)
                // Only info not yet seen triggers the server call, with ScreenTransitionAction(1)
                // as its continuation. The call's result is not awaited here.
                if (!info.getSeen()) {
                    PracticeApp.appInstance.networkClient.seenNotifications().continueWith(ScreenTransitionAction(1))
                }
            }
            // The text comes from the argument activity's resources, while the toast is shown on
            // the target activity.
            5 -> {
                val toastText: kotlin.String? =
                    (argument as PracticeActivity).getString(R.string.toastStartRandom)
                val activity: Activity = target as Activity
                Toast.makeText(activity, toastText, android.widget.Toast.LENGTH_LONG).show()
            }
            6 -> {
                val practice: PracticeActivity = target as PracticeActivity
                practice.runJavaScript("clearTextfield();")
                // Escape backslashes and quotes so the text stays inside the JavaScript string literal.
                val expression: String = (argument as kotlin.String).replace("\\\\".toRegex(), "\\\\\\\\")
                    .replace("\"", "\\\"")
                // Backslashes are doubled before quotes are escaped; in the reverse order, the
                // backslash added before each quote would be doubled too. For the text a"b\c this
                // runs addToInput("a\"b\\c", 0, false).
                practice.runJavaScript("addToInput(\"" + expression + "\", 0, false);")
            }
            7 -> {
                // The toast shows on the target activity, while the hidden spinner belongs to the
                // argument activity.
                Toast.makeText(target as Activity, R.string.toastSubmittingData, android.widget.Toast.LENGTH_LONG).show()
                (argument as SummaryActivity).summarySpinner.visibility = View.GONE
            }
            8 -> {
                // toInt drops any fraction of the score, so 72.9 sets 72, and the bar clamps the
                // value to its own range.
                val progress: Int = (argument as UserSubTopicData).score.toInt()
                (target as ProgressBar).progress = progress
            }
            9 -> {
                // currentState is read from the tracker on every pass of the loop, so each
                // forwarder gets the state as it stands at its turn.
                for (eventForwarder: EventForwarder in target as List<EventForwarder>) {
                    eventForwarder.dispatch((argument as ConstraintTracker<*>).currentState)
                }
            }
            10 -> {
                // When getSafeActivity returns null, the message is dropped without error.
                val activity: Activity? = (target as CameraCaptureFragment).getSafeActivity()
                if (activity != null) {
                    Toast.makeText(activity, argument as kotlin.String, android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            11 -> {
                // A task whose result is missing or is not dashboard data ends the run here,
                // leaving the fragment's data, lists and adapter as they were.
                val dashboardData: PracticeDashboardData = (argument as bolts.Task<*>).result as? PracticeDashboardData ?: return
                val groupsFragment: PracticeGroupsFragment = target as PracticeGroupsFragment
                groupsFragment.dashboardData = dashboardData
                // Both lists are replaced, then each group adds one entry to each, so index i of
                // pendingItems and groupsData refers to the same group. A null name or id becomes
                // an empty string, which keeps the two lists aligned.
                groupsFragment.pendingItems = java.util.ArrayList()
                groupsFragment.groupsData = ArrayList()
                val userGroups = groupsFragment.dashboardData?.userGroups
                if (userGroups != null) {
                    for (group in userGroups) {
                        groupsFragment.pendingItems.add(group.name ?: "")
                        groupsFragment.groupsData.add(group.groupId ?: "")
                    }
                }
                // The adapter is emptied and refilled on the calling thread. Only
                // RunnableDispatcher(0) goes to the UI thread, and only when the fragment still
                // has an activity.
                groupsFragment.groupsAdapter?.clear()
                groupsFragment.groupsAdapter?.addAll(groupsFragment.pendingItems)
                val groupsActivity: Activity? = groupsFragment.getSafeActivity()
                if (groupsActivity != null) groupsActivity.runOnUiThread(RunnableDispatcher(0, groupsFragment))
            }
            12 -> {
                // Same early return as kind 11: without dashboard data nothing on the fragment
                // changes.
                val dashboardData: PracticeDashboardData = (argument as bolts.Task<*>).result as? PracticeDashboardData ?: return
                val fragment: PracticeTopicsFragment = target as PracticeTopicsFragment
                fragment.dashboardData = dashboardData
                val results: ArrayList<TopicsSubTopics> = java.util.ArrayList<TopicsSubTopics>()
                val subjectTree = fragment.dashboardData?.subjectTree
                if (subjectTree != null) {
                    for (subjectId: String in subjectTree.keys) {
                        // This flag turns true once any topic of the subject is attempted, even if
                        // no item was added because the fragment had no activity. Subjects with no
                        // attempted topic never reach results.
                        var isListVisible = false
                        val topicsForActivity: ArrayList<SubTopicsData> = java.util.ArrayList<SubTopicsData>()
                        val topics = subjectTree.get(subjectId)?.topics
                        if (topics != null) {
                            for (topicId: String in topics.keys) {
                                // Topic ids the subject library does not know are skipped.
                                val topic: PracticeTopic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId) ?: continue
                                val isAttempted: Boolean? = topics.get(topicId)?.isAttempted
                                // A missing topic entry or a null attempted flag makes this throw
                                // NullPointerException, which ends the run.
                                if (isAttempted!!) {
                                    val isFinished: Boolean? = topics.get(topicId)?.isFinished
                                    val groupsActivity: Activity? = fragment.getSafeActivity()
                                    if (groupsActivity != null) {
                                        val displayName = topic.displayName(groupsActivity)
                                        val key = topic.key
                                        val disabledTopic = topic.obsolete
                                        // The item's key holds the localized display name, its
                                        // label the topic key, enabled the obsolete flag and
                                        // visible the finished flag, which may be null.
                                        val item: SubTopicsData =
                                            SubTopicsData()
                                        item.key = displayName
                                        item.label = key
                                        item.enabled = disabledTopic
                                        item.visible = isFinished
                                        topicsForActivity.add(item)
                                    }
                                    isListVisible = true
                                }
                            }
                        }
                        if (isListVisible) {
                            // sortWith is stable, so the second sort decides the final order, and
                            // the first only orders items the second comparator treats as equal.
                            if (topicsForActivity.size > 1) topicsForActivity.sortWith(
                                NotificationComparator(6)
                            )
                            if (topicsForActivity.size > 1) topicsForActivity.sortWith(
                                NotificationComparator(7)
                            )
                            // A subject is added only while the fragment has a context. Its
                            // application must implement IApplication to supply a language;
                            // otherwise, or when the lookup gives null, "en" is used.
                            val context: Context? = fragment.context
                            if (context != null) {
                                val application = fragment.activity?.application
                                val iApplication: IApplication? = application as? IApplication
                                val appLanguage: kotlin.String =
                                    iApplication?.language?.selectedLanguageFallingBackToSupportedLanguage(context) ?: "en"
                                val app: PracticeApp = PracticeApp.appInstance
                                val subjectKey: kotlin.String? = subjectTree.get(subjectId)?.id
                                // The subject name is looked up in its translations map for that
                                // language and is null when no such entry exists.
                                val subNames: kotlin.String? =
                                    app.practiceSubjectLibrary.getSubjectByKey(subjectKey).translations.get(appLanguage) as kotlin.String?
                                results.add(TopicsSubTopics(subjectId, subNames, topicsForActivity))
                            }
                        }
                    }
                }
                // Lists of zero or one subject skip sorting.
                if (results.size > 1) {
                    results.sortWith(NotificationComparator(5))
                }
                val expandableAdapter: TopicExpandableAdapter = fragment.expandableListAdapter
                // The adapter gets the new groups at once. TaskRunnable(23) is queued on the
                // adapter's activity, and RunnableDispatcher(2) is queued only when
                // getSafeActivity returns an activity.
                expandableAdapter.groups = results
                expandableAdapter.activity.runOnUiThread(TaskRunnable(23, expandableAdapter))
                val topicsActivity: Activity? = fragment.getSafeActivity()
                if (topicsActivity != null) {
                    topicsActivity.runOnUiThread(RunnableDispatcher(2, fragment))
                }
            }
            // Resets the display to its start: bar at 0 and label "0%".
            13 -> {
                (target as ProgressBar).progress = 0
                (argument as TextView).text = "0%"
            }
            // Kinds 14 to 28 run the Facebook SDK's own steps on target and argument.
            14 -> {
                (target as AccessTokenManager).refreshCurrentAccessTokenImpl(argument as AccessToken.AccessTokenRefreshCallback)
            }
            15 -> {
                // This blocks whichever thread runs this branch until the install request returns.
                FacebookSdk.publishInstallAndWaitForResponse(target as Context, argument as String)
            }
            16 -> {
                // Each request's callback gets its response, then the batch's callbacks hear that
                // the batch is done.
                for (pair in target as java.util.ArrayList<Pair<GraphRequest.Callback, GraphResponse>>) {
                    pair.first.onCompleted(pair.second)
                }
                val batch = argument as GraphRequestBatch
                for (batchCallback in batch.callbacks) {
                    batchCallback.onBatchCompleted(batch)
                }
            }
            17 -> {
                // The stream's request list, current progress and maximum progress are read when
                // this runs, not when the runnable was built.
                val stream = argument as ProgressOutputStream
                (target as GraphRequestBatch.OnProgressCallback).onBatchProgress(stream.requests, stream.batchProgress, stream.maxProgress)
            }
            18 -> {
                AppEventQueue.add(target as AccessTokenAppIdPair, argument as AppEvent)
            }
            19 -> {
                AppEventStore.persistEvents(target as AccessTokenAppIdPair, argument as SessionEventsState)
            }
            20 -> {
                val state: AppEventsLoggerImpl =
                    argument as AppEventsLoggerImpl
                // The logger passed as argument records the SDK initialize event with no
                // parameters.
                state.logEventImplicitly("fb_sdk_initialize", null)
            }
            21 -> {
                val eventName: kotlin.String = target as kotlin.String
                // A new logger is built from the SDK's application context on every run, and the
                // event is logged under the target name with the Bundle as parameters.
                AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(
                    eventName,
                    argument as Bundle
                )
            }
            22 -> {
                (target as ViewIndexer).schedule()
            }
            23 -> {
                (argument as ViewIndexer).sendToServer(target as kotlin.String)
            }
            24 -> {
                (target as InAppPurchaseBillingClientWrapper).executeServiceRequest(argument as Runnable)
            }
            25 -> {
                OnDeviceProcessingManager.sendCustomEventAsync(target as kotlin.String, argument as AppEvent)
            }
            26 -> {
                val state: TaskCompletionSource<*> =
                    argument as TaskCompletionSource<*>
                (target as ScheduledFuture<*>).cancel(true)
                // The scheduled future is cancelled first, with interruption allowed, and then the
                // task is marked cancelled. The try form does not throw if the task has already
                // completed.
                state.trySetCancelled()
            }
            27 -> {
                (target as LoginButton).showToolTipPerSettings(argument as FetchedAppSettings)
            }
            // The settings for the id in target are queried on this thread before the tool tip is
            // shown; kind 27 does the same with settings already fetched.
            28 -> {
                (argument as LoginButton).showToolTipPerSettings(
                    FetchedAppSettingsManager.queryAppSettings(target as kotlin.String, false)
                )
            }
            else -> {
                val service: JobInfoSchedulerService = target as JobInfoSchedulerService
                // Passing false tells the job scheduler this job needs no reschedule.
                service.jobFinished((argument as android.app.job.JobParameters), false)
            }
        }
    }
}
