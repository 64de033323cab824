/*
 * Continues a chain of notification fetches for NotificationActivity, with type choosing the step.
 * Type 0 reports a failed fetch to Crashlytics and rechecks status, or it stores the fetched
 * NotificationInfo and hands it to the UI thread. Together, types 1 and others form a refresh
 * loop. Type 1 gates each fetch on the activity's cancellation token, and the other types publish
 * the result and then call scheduleNotificationRefresh.
 */
package app.practice.ui

import android.util.Log
import bolts.Task
import bolts.Continuation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.listeners.DispatchRunnable
import java.util.concurrent.CancellationException

class NotificationResultCallback<T>(val activity: NotificationActivity, val type: Int): Continuation<T, Any?> {
    /**
     * Type 1 yields a new Task that chains another fetch. Types 0 and others only update
     * the activity and yield Unit.
     */
    override fun then(result: Task<T>) = when(type){
        0 -> {
            if (result.isFaulted()) {
                FirebaseCrashlytics.getInstance().recordException(result.error)
                // On failure, notificationInfo is left as it was, and checkStatus(true) runs on
                // the UI thread.
                activity.getSafeActivity()?.runOnUiThread { activity.checkStatus(true) }
            } else {
                val notificationInfo = result.result as NotificationInfo
                activity.notificationInfo = notificationInfo
                activity.getSafeActivity()?.runOnUiThread(DispatchRunnable(4, activity, notificationInfo))
                Unit
            }

        }
        1 -> when {
            // A cancelled token turns the chain into a faulted Task that carries a
            // CancellationException, so no fetch is made.
            activity.refreshCancellationTokenSource.token.isCancellationRequested -> Task.forError<NotificationInfo>(CancellationException())
            else -> PracticeApp.appInstance.notificationsRepository.fetch()
        }
        else -> {
            // Once the token is cancelled, no refresh is scheduled, which ends the loop. The
            // result is then only logged about, not read.
            if (!activity.refreshCancellationTokenSource.token.isCancellationRequested) {
                val notificationInfo = result.result as NotificationInfo
                activity.notificationInfo = notificationInfo
                activity.getSafeActivity()?.runOnUiThread(DispatchRunnable(4, activity, notificationInfo))
                activity.scheduleNotificationRefresh()
            } else Log.i("NotificationActivity", "Not reiterating on notification job")
        }
    }
}
