/*
 * Handles the end of a Bolts dashboard request for PracticeSummaryFragment. A faulted task is
 * reported to Crashlytics and a ToastOrRecreateTask is posted to the UI thread. A successful task
 * has its result stored on the fragment, and then a DashboardUpdateTask is posted. Nothing reaches
 * the screen when the fragment has no activity.
 */
package app.camera

import app.practice.ui.ToastOrRecreateTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Continuation
import bolts.Task

/**
 * Mode 0 stores PracticeDashboardData on the PracticeSummaryFragment. Every other mode stores
 * DashboardGroupData, so the mode must match the request that was made.
 */
class DashboardLoadCallback<T>(
    val viewModel: PracticeSummaryFragment, val mode: Int
) : Continuation<T, Any?> {
    /**
     * The Task must not be null, because both branches dereference it with !!. On failure the
     * return value is Unit when an activity took the post and null when there was none. On success
     * it is always Unit.
     */
    override fun then(result: Task<T>?): Any? {
        when (mode) {
            0 -> {
                if (result!!.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return getSafeActivity(viewModel)?.run {
                        runOnUiThread(
                            ToastOrRecreateTask(
                                this, 21
                            )
                        )
                    }
                } else {
                    // The data is assigned before the update task is posted, so the task sees the
                    // new value when it runs. Mode 0 posts DashboardUpdateTask with 1, while every
                    // other mode posts it with 0.
                    viewModel.practiceDashboardData = result.result as PracticeDashboardData
                    getSafeActivity(viewModel)?.runOnUiThread(
                        DashboardUpdateTask(
                            viewModel,
                            1
                        )
                    )
                    return Unit
                }
            }
            else -> {
                // Any nonzero mode lands here, so 1, 2 and -1 all take the group path.
                if (result!!.isFaulted) {
                    FirebaseCrashlytics.getInstance().recordException(result.error)
                    return getSafeActivity(viewModel)?.run {
                        runOnUiThread(
                            ToastOrRecreateTask(
                                this, 20
                            )
                        )
                    }
                } else {
                    viewModel.dashboardGroupData = result.result as DashboardGroupData
                    getSafeActivity(viewModel)?.runOnUiThread(
                        DashboardUpdateTask(
                            viewModel,
                            0
                        )
                    )
                    return Unit
                }
            }
        }
    }
}
