package app.camera

import bolts.Continuation
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * Hands a fetched result to the dashboard on the UI thread: mode 0 the practice data, mode 1 the
 * notification info, each through DashboardUpdateTask2's matching mode. A failed fetch is only
 * recorded, and nothing is posted without an activity.
 */
class DashboardObserver<T>(val fragment: DashboardFragment, val mode: Int) : Continuation<T, Any?> {
    override fun then(result: Task<T>): Any? {
        if (result.isFaulted) {
            FirebaseCrashlytics.getInstance().recordException(result.error)
            return Unit
        }
        val update = if (mode == 0) DashboardUpdateTask2(fragment, result) else DashboardUpdateTask2(result, fragment)
        return getSafeActivity(fragment)?.runOnUiThread(update)
    }
}
