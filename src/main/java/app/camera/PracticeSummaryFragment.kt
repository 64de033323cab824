/*
 * Shows a practice summary for either one topic or one group, chosen in onCreateView from the ids
 * held on PracticeSummaryActivity. onCreateView binds the views, wires the three lists to
 * DashboardItemClickListener and starts a counter that animates the group circle while data loads.
 * onResume then fetches the topic or group overview. Its OverviewCallback writes
 * practiceDashboardData or dashboardGroupData back onto this fragment and posts
 * DashboardUpdateTask. populateGraph, animateProgressBar and setListViewHeightBasedOnChildren are
 * public helpers for scores, percentages and list sizing. The two animations run on worker threads
 * and reach the views only through mainHandler.
 */
package app.camera

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.graph.BaselineSeries
import app.graph.ScorePoint
import app.graph.ScoreSeries
import app.practice.adapters.TopicListAdapter
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.GridLabelRenderer.GridStyle
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.helpers.ScoreDisplayDecision
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.models.userdata.UserNotification
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.util.concurrent.atomic.AtomicInteger

class PracticeSummaryFragment : Fragment() {

    lateinit var staticDataGroups: View
    lateinit var scoreText: TextView
    lateinit var timeText: TextView
    lateinit var problemsText: TextView
    lateinit var streakText: TextView
    lateinit var showAllClickTxt: TextView
    lateinit var showAllContainer: LinearLayout
    /**
     * Stays unset until a topic overview succeeds, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var practiceDashboardData: PracticeDashboardData
    lateinit var progressBarPractice: ProgressBar
    lateinit var progressBarGroup: ProgressBar
    lateinit var progressBarTextView: TextView
    lateinit var groupProgressTextView: TextView
    lateinit var graph: GraphView
    lateinit var practicedList: ListView
    lateinit var toDoList: ListView
    lateinit var submittedList : ListView
    lateinit var staticDataTopics: View
    lateinit var alreadyPracticedLayout: LinearLayout
    lateinit var submittedLayout: LinearLayout
    lateinit var toDoForGroups: LinearLayout
    lateinit var scrollView: ScrollView

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, the only
     * thread allowed to change these views.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var headerView: View? = null
    var dashboardAdapter: TopicListAdapter? = null

    var pageIndex = 0
    /**
     * These three ids are assigned in onCreateView, which the fragment lifecycle runs before
     * onResume reads them. An id that is null on PracticeSummaryActivity becomes an empty string.
     */
    lateinit var subjectId: String
    lateinit var topicId: String
    lateinit var groupId: String
    /**
     * True when groupId is non-empty. It picks which layouts onResume shows and which overview it
     * requests.
     */
    var isGroupView = false

    var topicList: ArrayList<MutableMap<String, String>>? = null



    /**
     * Null until the group overview succeeds. The warm-up loop in onCreateView treats a non-null
     * value as its stop signal.
     */
    var dashboardGroupData: DashboardGroupData? = null

    var practicedData : ArrayList<UserNotification> = arrayListOf()
    var submittedData: ArrayList<UserSubTopicData> = arrayListOf()

    /**
     * The topics of the practiced rows, in row order, kept for the rows' obsolete check.
     */
    var topicsForObsolete: ArrayList<PracticeTopic> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_summary, container, false)

        practicedList = view.findViewById(R.id.fragmentPracticeSummaryPracticedList)
        submittedList = view.findViewById(R.id.fragmentPracticeSummarySubmittedList)
        toDoList = view.findViewById(R.id.fragmentPracticeSummaryTodoList)
        showAllContainer = view.findViewById(R.id.fragmentPracticeSummaryShowAll)
        showAllClickTxt = view.findViewById(R.id.fragmentPracticeSummaryRecentSubmittedClickText)
        progressBarPractice = view.findViewById(R.id.fragmentPracticeSummarySectionOneCircle)
        progressBarGroup = view.findViewById(R.id.fragmentPracticeSummarySectionTwoCircle)
        progressBarTextView = view.findViewById(R.id.fragmentPracticeSummarySectionOneCircleText)
        groupProgressTextView = view.findViewById(R.id.fragmentPracticeSummarySectionTwoCircleText)
        staticDataTopics = view.findViewById(R.id.fragmentPracticeSummarySectionThreeTopics)
        staticDataGroups = view.findViewById(R.id.fragmentPracticeSummarySectionThreeGroup)
        toDoForGroups = view.findViewById(R.id.fragmentPracticeSummaryToDoContainer)
        submittedLayout = view.findViewById(R.id.fragmentPracticeSummarySubmittedContainer)
        alreadyPracticedLayout = view.findViewById(R.id.fragmentPracticeSummaryPracticedContainer)
        scrollView = view.findViewById(R.id.scrollView)

        // Keeps the enclosing scroll view from taking over the list's touch events
        practicedList.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }


        showAllClickTxt.setOnClickListener {
        }
        // Each list gets its own DashboardItemClickListener with a distinct second argument: 0 for
        // submitted, 1 for practiced and 2 for to-do.
        submittedList.onItemClickListener = DashboardItemClickListener(this, 0)
        practicedList.onItemClickListener = DashboardItemClickListener(this, 1)
        toDoList.onItemClickListener = DashboardItemClickListener(this, 2)

        graph = view.findViewById(R.id.fragmentPracticeSummaryGraph)
        scoreText = view.findViewById(R.id.fragmentPracticeSummaryScore)
        timeText = view.findViewById(R.id.fragmentPracticeSummaryTime)
        problemsText = view.findViewById(R.id.fragmentPracticeSummaryProblems)
        streakText = view.findViewById(R.id.fragmentPracticeSummaryStreak)


        subjectId = PracticeSummaryActivity.subjectId ?: ""
        topicId = PracticeSummaryActivity.topicId ?: ""
        groupId = PracticeSummaryActivity.groupId ?: ""
        // For example, a group id of "g1" makes this true, while a null or empty id gives false
        // and the topic view.
        isGroupView = !groupId.equals("")
        graph.gridLabelRenderer.run {
            gridStyle = GridStyle.HORIZONTAL
        }
        // Both label sets start hidden, and populateGraph turns the vertical labels on when it
        // draws.
        graph.gridLabelRenderer.isHorizontalLabelsVisible = false
        graph.gridLabelRenderer.isVerticalLabelsVisible = false

        // The group circle counts from 0% to 75% inclusive: 76 steps of 70 ms each, about 5.3
        // seconds. The label it updates is groupProgressTextView. Once the group's data has come,
        // the warm-up writes no more, so the circle ends on the value DashboardUpdateTask animates.
        val progressBar = progressBarGroup
        val progressText = groupProgressTextView
        progressBar.progress = 0
        progressBar.secondaryProgress = 100
        progressBar.max = 100
        // The counter runs on its own thread so the 70 ms sleeps never block the UI. Each step is
        // posted to mainHandler because views may only change on the main thread. The thread still
        // runs through step 75 even if data arrives sooner; it just stops writing.
        Thread(Runnable {
            val progress = AtomicInteger(0)

            while (progress.get() <= 75) {
                mainHandler.post(Runnable {
                    if (dashboardGroupData != null) return@Runnable
                    progressBar.progress = progress.get()
                    progressText.text = "${progress.get()}%"
                })

                Thread.sleep(70)
                progress.getAndIncrement()
            }
        }).start()


        return view
    }

    /**
     * Plots one point per quiz on a ScoreSeries and a BaselineSeries, both given the same
     * ScorePoint objects. The list is walked in reverse, so for [a, b, c] the point for c sits at
     * x 0, b at x 1 and a at x 2, each at y equal to its score. It returns at once when the
     * fragment has no activity, because every color is read from it.
     */
    fun populateGraph(practiceDataList: List<UserQuizData>) {
        val context = getSafeActivity(this) ?: return
        val series = ScoreSeries()
        series.init()

        val baseLine = BaselineSeries();
        baseLine.init()

        baseLine.color = context.getColor(R.color.graph_lightgray)
        series.color = context.getColor(R.color.transparent_green)


        val baseLineLength = practiceDataList.size;




        for ((i, practiceData) in practiceDataList.reversed().withIndex()) {
            val score = practiceData.score
            // NotApplicable shares the low color. Awesome uses the same light gray as the baseline.
            val color = when (ScoreDisplayDecision.fromScore(
                score,
                practiceData.problems.size
            )) {
                ScoreDisplayDecision.Awesome -> context.getColor(R.color.graph_lightgray)
                ScoreDisplayDecision.Good ->
                    context.getColor(R.color.graphScoreMediumColor)
                ScoreDisplayDecision.TryAgain ->
                    context.getColor(R.color.graphScoreLowColor)
                ScoreDisplayDecision.NotApplicable ->
                    context.getColor(R.color.graphScoreLowColor)
            }
            val point = ScorePoint(i.toDouble(), score.toDouble()).also {
                it.color = color
            }

            baseLine.addPoint(point, baseLineLength);
            series.addPoint(point, baseLineLength);

        }



        // Three quizzes put points at x 0 to 2 and set the right edge to 4, leaving room past the
        // last point. The y range tops out at 100.
        val lastItem = (baseLineLength + 1).toDouble() // Add padding

        graph.viewport.isYAxisBoundsManual = true;
        graph.viewport.setMaxX(lastItem)

        graph.viewport.isXAxisBoundsManual = true;
        graph.viewport.setMaxY(100.00)

        // The series are added to whatever the graph already holds, so each call adds two more.
        graph.addSeries(series);
        graph.addSeries(baseLine);

        graph.gridLabelRenderer.run {
            isHorizontalLabelsVisible = false

            val gridColor = context.getColor(R.color.graphGridColor)

            this.gridColor = gridColor

            isVerticalLabelsVisible = true
        }

    }

    /**
     * Resets the bar to 0 of 100 with the circle drawable, then counts from initialProgress to
     * finalProgress inclusive at 70 ms per step on a worker thread. For example, 0 to 40 posts 41
     * updates over about 2.9 seconds. If initialProgress exceeds finalProgress the loop never
     * runs, so the bar stays at 0 and the text is left as it was. Nothing happens when the
     * fragment has no activity.
     */
    fun animateProgressBar(
        progressBar: ProgressBar,
        progressBarText: TextView,
        initialProgress: Int,
        finalProgress: Int
    ) {
        val context = getSafeActivity(this) ?: return
        progressBar.progress = 0
        progressBar.secondaryProgress = 100
        progressBar.max = 100
        progressBar.progressDrawable = context.getDrawable(R.drawable.practice_summary_circle)
        Thread(Runnable {
            val progress = AtomicInteger(initialProgress)

            while (progress.get() <= finalProgress) {
                // Update the progress bar and display the
                //current value in the text view
                mainHandler.post(Runnable {
                    progressBar.progress = progress.get()
                    progressBarText.text = "${progress.get()}%"
                })

                // Sleep briefly to show the progress slowly.
                Thread.sleep(70)
                progress.getAndIncrement()
            }
        }).start()
    }


    /**
     * Runs on every return to the fragment, so the overview is fetched again each time, after the
     * dashboard repository is invalidated. Topic view shows the practiced list and topic figures.
     * Group view shows the submitted and to-do lists and the group figures.
     */
    override fun onResume() {
        super.onResume()
        val app = PracticeApp.appInstance
        app.dashboardRepository.invalidate();
        if(!isGroupView){
            alreadyPracticedLayout.visibility = View.VISIBLE
            submittedLayout.visibility = View.GONE
            toDoForGroups.visibility = View.GONE
            staticDataTopics.visibility = View.VISIBLE
            staticDataGroups.visibility = View.GONE
            val networkClient = app.networkClient

            // Mode 0 makes OverviewCallback cast the result to PracticeDashboardData, so this
            // request must produce that type.
            networkClient.getOverviewDataPerTopic(subjectId, topicId)
                .continueWith(
                    OverviewCallback(
                        this,
                        0
                    )
                )
        }
        else {
            alreadyPracticedLayout.visibility = View.GONE
            submittedLayout.visibility = View.VISIBLE
            toDoForGroups.visibility = View.VISIBLE
            staticDataTopics.visibility = View.GONE
            staticDataGroups.visibility = View.VISIBLE
            val networkClient = app.networkClient

            // Mode 1 makes OverviewCallback cast and store the result as DashboardGroupData
            // instead.
            networkClient.getOverviewDataForGroup(groupId)
                .continueWith(
                    OverviewCallback(
                        this,
                        1
                    )
                )
        }
    }



    companion object {
        /**
         * Sizes a ListView to the sum of its rows' heights plus dividers, so it is tall enough to
         * show every row at once. For example, three rows of 50 px with a 2 px divider give 150 +
         * 2 × 2 = 154 px. With no adapter it returns and leaves the list unchanged, and an empty
         * adapter gives height 0.
         */
        fun setListViewHeightBasedOnChildren(listView: ListView) {
            val listAdapter = listView.getAdapter() ?: return

            var totalHeight = 0
            // With AT_MOST, rows are measured no wider than the list, so long text wraps.
            val desiredWidth =
                View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)

            var view: View? = null
            for (i in 0 until listAdapter.count) {
                // The previous row is passed back as the recycled view, which the adapter may
                // reuse. That row was already measured and added to the total, so reusing it loses
                // nothing.
                val listItem = listAdapter.getView(i, view, listView)
                if (i == 0) {
                    listItem.layoutParams = ViewGroup.LayoutParams(
                        desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                view = listItem

                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                totalHeight += listItem.measuredHeight

            }

            val listParams = listView.layoutParams
            // n rows have n - 1 dividers between them. coerceAtLeast keeps an empty list from
            // getting a negative divider sum.
            val dividerHeight = (listView.dividerHeight * (listAdapter.count - 1).coerceAtLeast(0))
            listParams.height = totalHeight + dividerHeight
            listView.layoutParams = listParams
        }
    }
}
