/*
 * Applies a finished fetch result to a DashboardFragment and picks its work by mode. The
 * constructor that takes the fragment first sets mode 0, for dashboard data. The one that takes
 * the task first sets mode 1, for notification info. Mode 0 chooses between the empty and the full
 * dashboard layout, stores the data, sets the pager's groups flag, fills the three counters and
 * then starts another notification fetch. Mode 1 only swaps the notification icon.
 */
package app.camera

import android.view.View
import app.dispatch3.TaskRunnable
import bolts.Task
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.getSafeActivity

class DashboardUpdateTask2 private constructor(val mode: Int, val result: Task<*>, val fragment: DashboardFragment):Runnable {

    constructor(fragment: DashboardFragment, result: Task<*>): this(0, result, fragment)
    constructor(result: Task<*>, fragment: DashboardFragment): this(1, result, fragment)

    override fun run() {

        when (mode) {
            0 -> {
                val dashboardData = result.result as PracticeDashboardData
                // The empty dashboard stays until some known topic has been attempted
                fragment.noDashboard = true
                // Only a topic that the topic library knows and that is marked attempted clears
                // the flag. For example, a subject with an attempted topic the library lacks and a
                // known topic that was never attempted leaves noDashboard true, so the empty
                // layout is shown.
                for (key in dashboardData.subjectTree.keys) {
                    for (key2 in dashboardData.subjectTree[key]?.topics?.keys.orEmpty()) {
                        if (com.dralaro.practice.PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(key2) != null && dashboardData.subjectTree[key]?.topics?.get(key2)?.isAttempted == true) {
                            fragment.noDashboard = false
                        }
                    }
                }

                if (fragment.noDashboard) {
                    fragment.noDashboardLayout.visibility = View.VISIBLE
                    fragment.dashboardLayout.visibility = View.GONE
                } else {
                    fragment.noDashboardLayout.visibility = View.GONE
                    fragment.dashboardLayout.visibility = View.VISIBLE
                }

                fragment.dashboardData = dashboardData
                fragment.fragmentAdapter.notifyDataSetChanged()
                // A null userGroups counts as zero groups. With three groups the flag becomes true
                // and the adapter reports two pages.
                fragment.fragmentAdapter.hasGroups = if (fragment.dashboardData == null)
                    (0 > 0)
                else
                    ((fragment.dashboardData!!.userGroups?.size ?: 0) > 0)
                fragment.activity?.runOnUiThread(TaskRunnable(29,fragment.fragmentAdapter))
                getSafeActivity(fragment)?.runOnUiThread(TaskRunnable(28,fragment))

                if (fragment.dashboardData != null) {
                    fragment.crownsCollectedText.text =
                        fragment.dashboardData!!.actualCrowns.toString()
                    fragment.problemsSolvedText.text =
                        fragment.dashboardData!!.totalCompletedProblems.toString()
                    fragment.quizzesCompletedText.text =
                        fragment.dashboardData!!.totalCompletedQuizzes.toString()
                }
                PracticeApp.appInstance.notificationsRepository.fetch()
            }
            else -> {
                val notificationInfo = (result.result as NotificationInfo)
                // A seen state shows the offline drawable. An unseen one restores the notification
                // drawable that onCreateView set.
                if (notificationInfo.getSeen()) {
                    fragment.notificationsButton.setImageResource(R.drawable.offline)
                } else {
                    fragment.notificationsButton.setImageResource(R.drawable.bg_notifications)
                }
            }
        }
    }
}
