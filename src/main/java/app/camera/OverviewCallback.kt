package app.camera

import app.practice.ui.ToastOrRecreateTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import g2.g_2
import g2.m_2

/**
 * Mode 0 handles the result of getOverviewDataPerTopic. Every other mode value takes the group
 * branch and casts to DashboardGroupData, so the mode must match the request that was made.
 */
class OverviewCallback(val fragment: PracticeSummaryFragment, val mode: Int) :
    g_2 {
    override fun a(result: m_2?): Any? {
        when (mode) {
            0 -> {
                // A null result throws here. When j() is true, g() is recorded,
                // ToastOrRecreateTask gets 17, and nothing is stored on the fragment.
                if (result!!.j()) {
                    FirebaseCrashlytics.getInstance().recordException(result.g())
                    // Returns null when getSafeActivity finds no activity, and Unit otherwise.
                    return getSafeActivity(fragment)?.run {
                        runOnUiThread(
                            ToastOrRecreateTask(
                                this, 17
                            )
                        )
                    }
                } else {
                    // Assigned before the runnable is posted, so the value is in place when the UI
                    // thread runs it. The runnable gets 1 here and 0 in the group branch, the
                    // reverse of this mode.
                    fragment.practiceDashboardData = result.h() as PracticeDashboardData
                    getSafeActivity(fragment)?.runOnUiThread(
                        DashboardUpdateRunnable(
                            fragment,
                            1
                        )
                    )
                    return Unit
                }
            }
            else -> {
                if (result!!.j()) {
                    FirebaseCrashlytics.getInstance().recordException(result.g())
                    return getSafeActivity(fragment)?.run {
                        runOnUiThread(
                            ToastOrRecreateTask(
                                this, 18
                            )
                        )
                    }
                } else {
                    fragment.dashboardGroupData = result.h() as DashboardGroupData
                    getSafeActivity(fragment)?.runOnUiThread(
                        DashboardUpdateRunnable(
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
