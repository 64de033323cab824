/*
 * Fills the practice summary screen from data already stored on the owning fragment, then returns
 * its scroll view to the top. Action 0 renders the group dashboard: submitted quizzes and
 * subtopics, a to-do list of notifications and the group progress bar. Action 1 renders the
 * personal practice dashboard. Each of these posts a follow-up task, with action 2 or 3, that only
 * scrolls to the top. Besides views, it replaces the owner's dashboardAdapter, submittedData,
 * practicedData, headerView, pageIndex and topicsForObsolete, which DashboardItemClickListener
 * later reads by position, and because it touches views it has to run on the main thread.
 */
package app.camera

import android.view.View
import android.widget.LinearLayout

import app.practice.adapters.NotificationTopicAdapter
import app.practice.adapters.TopicListAdapter

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.models.userdata.UserNotification
import com.dralaro.symbolablibrary.models.userdata.UserNotificationType
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.utils.getSafeActivity

class DashboardUpdateTask : Runnable {

    val owner: PracticeSummaryFragment
    val action : Int

    constructor(owner: PracticeSummaryFragment, action: Int)
        : super() {
        this.owner = owner
        this.action = action
    }

    override fun run() {
        when(action) {
            0 -> {
                // The count shown is the number of submitted quizzes, or 0 when the group data or
                // its list is null.
                owner.timeText.text = (owner.dashboardGroupData?.submittedQuizzes?.size ?: 0).toString()
                owner.dashboardGroupData?.submittedQuizzes?.let { owner.populateGraph(it) }
                // A fresh list is assigned before filling, so entries from an earlier run are
                // dropped rather than appended to.
                owner.submittedData = ArrayList()
                // Only submitted subtopics whose topic id the library resolves are shown. All
                // three lists grow together, so they stay aligned by index.
                val isFinishedList: ArrayList<Boolean> = ArrayList()
                val topics: ArrayList<PracticeTopic> = ArrayList()
                owner.dashboardGroupData?.submittedSubtopics?.forEach {
                    // return@forEach skips only this subtopic, so an unknown topic id removes just
                    // that row from all three lists.
                    val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(
                        it.topic
                    ) ?: return@forEach
                    owner.submittedData.add(it)
                    if (it.isFinished) {
                        isFinishedList.add(true)
                    } else {
                        isFinishedList.add(false)
                    }
                    topics.add(topic)
                }
                owner.getSafeActivity()?.let { activity ->
                    owner.dashboardAdapter = TopicListAdapter(
                        activity,
                        owner.submittedData,
                        isFinishedList,
                        topics,
                        ""
                    )
                    // This replaces the owner's dashboardAdapter, which the click listener indexes
                    // by position; a later action-1 run replaces it again.
                    owner.submittedList.adapter = owner.dashboardAdapter
                }
                // This runs even when no activity was available, in which case the list keeps
                // whatever adapter it had before.
                PracticeSummaryFragment.setListViewHeightBasedOnChildren(owner.submittedList)

                owner.practicedData = ArrayList()
                owner.dashboardGroupData?.notifications?.forEach {
                    // Only Assignment and Quiz notifications go into the to-do list; all other
                    // types are dropped.
                    if (it.type == UserNotificationType.Assignment || it.type == UserNotificationType.Quiz) {
                        owner.practicedData.add(it)
                    }
                }

                val filteredList: ArrayList<UserNotification> = ArrayList()
                val it = owner.practicedData.iterator()
                // A second pass keeps only notifications whose URL is non-null and parses, so
                // every row in the to-do list had a parseable URL at this point.
                while (it.hasNext()) {
                    val userNotification = it.next()
                    userNotification.url?.let { url ->
                        PracticeApp.appInstance
                        val urlItems = PracticeSubjectLibrary.parseUrl(url)
                        urlItems?.let {
                            filteredList.add(userNotification)
                        }
                    }
                }
                owner.practicedData = filteredList

                owner.getSafeActivity()?.let { activity ->
                    val notificationAdapter = NotificationTopicAdapter().apply {
                        this.activity = activity
                        this.source = owner.practicedData
                    }
                    owner.toDoList.adapter = notificationAdapter

                    // With more than three items, the list is sized to exactly three rows and
                    // showAllContainer is shown for the rest. Example: if the first row measures
                    // 120 px high, pageIndex becomes 120 and the list is 360 px tall.
                    if (owner.practicedData.size > 3) {
                        owner.showAllContainer.visibility = View.VISIBLE
                        val listAdapterItem = owner.toDoList.adapter
                        // Only the first row is measured and all rows are assumed to share its
                        // height. headerView is passed back in as the recycled view on each run.
                        val mView =
                            listAdapterItem.getView(0, owner.headerView, owner.toDoList)
                        // The width is read from the laid-out list, so it is 0 if the list has not
                        // been laid out yet.
                        val desiredWidth = owner.toDoList.width
                        // A height spec of 0 is MeasureSpec.UNSPECIFIED, which lets the row take
                        // its natural height at the given exact width.
                        mView.measure(
                            View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY),
                            0
                        )

                        owner.headerView = mView
                        owner.pageIndex = mView.measuredHeight
                        val params =  LinearLayout.LayoutParams(desiredWidth,
                            (owner.pageIndex) * 3)
                        owner.toDoList.layoutParams = params
                    } else {
                        owner.showAllContainer.visibility = View.GONE
                        PracticeSummaryFragment.setListViewHeightBasedOnChildren(owner.toDoList)
                    }
                }

                owner.animateProgressBar(
                    owner.progressBarGroup,
                    owner.groupProgressTextView,
                    owner.dashboardGroupData?.quizStats?.count ?: 0,
                    owner.dashboardGroupData?.quizStats?.correctAve ?: 0
                )

                // Posting defers the scroll to a later message on the main thread, after this run
                // has requested its list height changes.
                owner.scrollView.post(DashboardUpdateTask(owner, 2))
            }
            1 -> {
                // Because the receiver is nullable, toString yields the text "null" when the
                // dashboard data is missing.
                owner.problemsText.text = owner.practiceDashboardData?.totalCompletedProblems.toString()
                owner.streakText.text = owner.practiceDashboardData?.actualCrowns.toString()
                var quizNum = 0
                owner.practiceDashboardData?.quizzes?.forEach {
                    if (it.completed) quizNum++
                }
                owner.scoreText.text = quizNum.toString()

                val userSubTopicDataList: ArrayList<UserSubTopicData> = ArrayList()
                val isFinishedList: ArrayList<Boolean> = ArrayList()
                val topics: ArrayList<PracticeTopic> = ArrayList()
                // Only subtopics that were attempted or finished, and whose topic resolves, are
                // listed, in the map's iteration order. The three lists grow together, so they
                // stay aligned by index.
                if (owner.practiceDashboardData?.subTopics != null) {
                    val keys = owner.practiceDashboardData?.subTopics
                    for (key in keys?.keys!!) {
                        val data = keys[key]
                        if (data != null && (data.isAttempted || data.isFinished)) {
                            val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(data.topic)
                            if (topic != null) {
                                userSubTopicDataList.add(data)
                                isFinishedList.add(data.isFinished)
                                topics.add(topic)
                            }
                        }
                    }
                }


                owner.getSafeActivity()?.let { activity ->
                    owner.topicsForObsolete = topics
                    owner.dashboardAdapter = TopicListAdapter(
                        activity,
                        userSubTopicDataList,
                        isFinishedList,
                        owner.topicsForObsolete,
                        owner.topicId
                    )
                    owner.practicedList.adapter = owner.dashboardAdapter
                }
                PracticeSummaryFragment.setListViewHeightBasedOnChildren(owner.practicedList)

                owner.practiceDashboardData?.quizzes?.let { owner.populateGraph(it) }

                owner.animateProgressBar(
                    owner.progressBarPractice,
                    owner.progressBarTextView,
                    owner.practiceDashboardData?.quizzes?.size ?: 0,
                    owner.practiceDashboardData?.aveQuizScore ?: 0
                )

                // Action 3 performs the same scroll as action 2; each dashboard simply posts its
                // own value.
                owner.scrollView.post(DashboardUpdateTask(owner, 3))
            }
            2 -> {
                owner.scrollView.scrollTo(0, 0)
            }
            else -> {
                owner.scrollView.scrollTo(0, 0)
            }
        }
    }
}
