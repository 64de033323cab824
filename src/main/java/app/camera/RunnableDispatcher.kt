/*
 * Bundles many small deferred actions into one Runnable type. kind picks the action, and target is
 * cast to the type that action expects. Kinds 0 to 2 refresh the list fragments in this package;
 * for example, AccountFragment posts kind 1 to the UI thread after reloading its items. Kinds 3 to
 * 28 call into library and app objects. Any other kind treats target as a PracticeSubjectFragment
 * and switches which of its containers is shown. A target of the wrong type throws
 * ClassCastException when run, not when the instance is built.
 */
package app.camera

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.dispatch.CallbackDispatcher
import app.practice.fragments.PracticeSubjectFragment
import app.views.FocusRunnable
import com.appsflyer.AFLogger
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.FlushReason
import com.facebook.appevents.UserDataStore
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests
import com.facebook.appevents.codeless.CodelessMatcher
import com.facebook.bolts.CancellationTokenSource
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.FacebookWebFallbackDialog
import com.facebook.internal.FetchedAppGateKeepersManager
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.FileLruCache
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.widget.ToolTipPopup
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.billing.BillingManager
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.keypad2.components.KeywordContainer
import com.dralaro.symbolablibrary.utils.EventListener
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.io.File

/**
 * Runs one of several deferred actions on [target], selected by [kind].
 */
class RunnableDispatcher(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val c = target as PracticeGroupsFragment
                // The safe call skips the notify when the adapter was never created, but the list
                // views are still invalidated.
                c.groupsAdapter?.notifyDataSetChanged()
                c.groupsExpandableList.invalidateViews()
            }
            1 -> {
                val c = target as AccountFragment
                // The adapter is notified before the header refresh, and the header is skipped
                // while settingsHeader is null.
                c.accountAdapter.notifyDataSetChanged()
                c.settingsHeader?.refresh()
            }
            2 -> (target as PracticeTopicsFragment).practiceExpandableList.invalidateViews()
            // Kinds 3 to 6 hand target as an argument to static calls instead of calling a method
            // on it.
            3 -> AFLogger.registerClient(target as (String) -> Unit)
            4 -> AppEventQueue.flushAndWait(target as FlushReason)
            5 -> UserDataStore.setUserDataAndHash(target as Bundle)
            6 -> AppEventsConversionsAPITransformerWebRequests.transformGraphRequestAndSendToCAPIGEndPoint(target as GraphRequest)
            7 -> (target as CodelessMatcher).matchViews()
            8 -> (target as CancellationTokenSource).cancel()
            // trySetResult completes the task with a null result; if the task has already
            // completed, the call has no effect.
            9 -> (target as TaskCompletionSource<*>).trySetResult(null)
            10 -> (target as FacebookWebFallbackDialog).cancel()
            11 -> (target as FetchedAppGateKeepersManager.Callback).onCompleted()
            12 -> (target as FetchedAppSettingsManager.FetchedAppSettingsCallback).onError()
            // Deletes each file in turn and ignores each result; an empty array does nothing.
            13 -> (target as Array<File>).forEach { it.delete() }
            14 -> (target as FileLruCache).trim()
            15 -> (target as DeviceAuthDialog).poll()
            16 -> (target as ToolTipPopup).dismiss()
            17 -> {
                val workInitializer = target as WorkInitializer
                // Kind 17 wraps the initializer in a CallbackDispatcher of kind 25 and hands that
                // to the initializer's guard, instead of running anything directly.
                val callback = CallbackDispatcher(25, workInitializer)
                workInitializer.guard.runCriticalSection(callback)
            }
            18 -> (target as CarouselLayoutManager).refreshKeylineState()
            19 -> (target as EditText).run {
                requestFocus()
                // Focus is requested now, and FocusRunnable with flags 2 is posted to run on a later
                // pass of this view's message queue, after this call returns.
                post(FocusRunnable(2, this))
            }
            20 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            // Each run starts the connection with a new BillingConnectionListener.
            21 -> (target as BillingManager).run { billingClient.startConnection(BillingConnectionListener()) }
            22 -> (target as AccountDetailsActivity).refresh()
            // Kinds 23 and 28 both call update on an EventObserver with a null argument.
            23 -> (target as EventObserver).update(null)
            24 -> (target as AvatarViewFragment).refreshOnlyMainThread()
            25 -> (target as KeywordContainer).run {
                // The containers are emptied and removed before fillContainers runs, so filling
                // starts from none.
                emptyAllContainers()
                removeContainers()
                fillContainers()
            }
            26 -> EventListener.Companion.EventNotificationUpdate.dispatch(
                target as EventListener.Companion.EventNotificationUpdate)
            // recreate is called only when getSafeActivity yields an activity.
            27 -> (target as LanguageSensitiveActivity).getSafeActivity()?.recreate()
            28 -> (target as EventObserver).update(null)
            else -> {
                val fragment = target as PracticeSubjectFragment
                // The first-time flag takes priority over any search query. The welcome layout is
                // shown, both other containers are hidden, and a "ShowInitialBrowseWelcomeScreen"
                // entry is logged.
                if ((fragment.persistenceLazy.value as Persistence).isFirstTimePractice) {
                    fragment.topicListContainer.visibility = View.GONE
                    fragment.searchResultsContainer.visibility = View.GONE
                    fragment.firstTimePracticeLayout.visibility = View.VISIBLE
                    PracticeApp.appInstance.networkClient.detailedLog(
                        LogActivityTypes.Practice,
                        "ShowInitialBrowseWelcomeScreen")
                } else {
                    val query = fragment.searchInput.query
                    // isBlank treats a query of only spaces as empty, which shows the topic list.
                    // A query such as "fra" shows the search results instead.
                    if (query.isBlank()) {
                        fragment.topicListContainer.visibility = View.VISIBLE
                        fragment.searchResultsContainer.visibility = View.GONE
                        fragment.firstTimePracticeLayout.visibility = View.GONE
                    } else {
                        fragment.topicListContainer.visibility = View.GONE
                        fragment.searchResultsContainer.visibility = View.VISIBLE
                        fragment.firstTimePracticeLayout.visibility = View.GONE
                    }
                }
                // The results list is invalidated on every branch, including the first-time one.
                fragment.searchResults.invalidateViews()
            }
        }
    }
}
