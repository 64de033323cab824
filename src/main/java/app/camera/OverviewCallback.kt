/*
 * Does the same work as DashboardLoadCallback for the overview requests made in
 * PracticeSummaryFragment.onResume. Mode 0 follows the per-topic request and stores
 * PracticeDashboardData, and any other mode follows the group request and stores
 * DashboardGroupData. Failures are recorded with Crashlytics and answered with
 * ToastOrRecreateTask, passing 17 or 18. Successes post DashboardUpdateTask with 1 or 0
 * respectively.
 */
package app.camera

import app.practice.ui.ToastOrRecreateTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Continuation
import bolts.Task

class OverviewCallback<T>(val fragment: PracticeSummaryFragment, val mode: Int) :
    Continuation<T, Any?> {
    /**
     * Runs once the request task finishes. A null task throws at the !! check. A faulted task
     * returns Unit, or null when no activity is attached, and a successful one returns Unit.
     */
    override fun then(result: Task<T>?): Any? {
        when (mode) {
            0 -> {
                if (result!!.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return getSafeActivity(fragment)?.run {
                        runOnUiThread(
                            ToastOrRecreateTask(
                                this, 17
                            )
                        )
                    }
                } else {
                    fragment.practiceDashboardData = result.result as PracticeDashboardData
                    getSafeActivity(fragment)?.runOnUiThread(
                        DashboardUpdateTask(
                            fragment,
                            1
                        )
                    )
                    return Unit
                }
            }
            else -> {
                if (result!!.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return getSafeActivity(fragment)?.run {
                        runOnUiThread(
                            ToastOrRecreateTask(
                                this, 18
                            )
                        )
                    }
                } else {
                    // Setting dashboardGroupData also stops the fragment's warm-up counter for the
                    // group circle, because its posted steps return early once this field is
                    // non-null.
                    fragment.dashboardGroupData = result.result as DashboardGroupData
                    getSafeActivity(fragment)?.runOnUiThread(
                        DashboardUpdateTask(
                            fragment,
                            0
                        )
                    )
                    return Unit
                }
            }
        }
    }
}
