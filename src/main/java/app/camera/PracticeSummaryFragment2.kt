/*
 * Shows a list of finished quizzes for either one topic or one group. On view creation it reads
 * the subject, topic and group ids from static fields of PracticeSummaryActivity, and turns group
 * mode on when a group id is present. On each resume it requests the matching overview from the
 * app's network client and, on the UI thread, stores the result in practiceData or groupData. It
 * then runs ProgressListTask, which reads that field back and installs a TopicListAdapter on
 * listProgress.
 */
package app.camera

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.practice.adapters.TopicListAdapter
import bolts.Task
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData

class PracticeSummaryFragment2 : Fragment() {
    lateinit var listProgress: ListView
    var progressAdapter: TopicListAdapter? = null
    private lateinit var subjectId: String
    lateinit var topicId: String
    var practiceData: PracticeDashboardData? = null
    var groupData: DashboardGroupData? = null
    private lateinit var _view: View
    private lateinit var groupId: String
    var isGroupMode: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.view_practice_summary_2, container, false)
        this._view = view
        listProgress = view.findViewById(R.id.list_progress)

        // A missing id becomes the empty string, so the group check below compares against ""
        // rather than null.
        subjectId = PracticeSummaryActivity.subjectId ?: ""
        topicId = PracticeSummaryActivity.topicId ?: ""
        groupId = PracticeSummaryActivity.groupId ?: ""
        isGroupMode = groupId != ""

        val listener = ListItemClickListener(this, 1)
        listProgress.onItemClickListener = listener

        return _view
    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, so coming back to the screen reloads the list; a
        // failed request is only logged and leaves the current adapter in place.
        if (!this.isGroupMode) {
            val networkClient = PracticeApp.appInstance.networkClient
            networkClient.getOverviewDataPerTopic(subjectId, topicId).continueWith({ data ->
                if (data.isFaulted) {
                    Log.e("PracticeSummary", "Overview request failed", data.error)
                } else {
                    practiceData = data.result as PracticeDashboardData?
                    val task = ProgressListTask(1, this)
                    // run() is called directly, so the list is built on the UI thread inside this
                    // continuation; mode 1 makes the task read the per-topic practiceData.
                    task.run()
                }
            }, Task.UI_THREAD_EXECUTOR)
        } else {
            val networkClient = PracticeApp.appInstance.networkClient
            networkClient.getOverviewDataForGroup(groupId).continueWith({ data ->
                if (data.isFaulted) {
                    Log.e("PracticeSummary", "Group overview request failed", data.error)
                } else {
                    groupData = data.result as DashboardGroupData?
                    val task = ProgressListTask(0, this)
                    task.run()
                }
            }, Task.UI_THREAD_EXECUTOR)
        }
    }
}
