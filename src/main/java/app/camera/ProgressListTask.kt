/*
 * Turns the quiz data fetched by a PracticeSummaryFragment2 into a newest-first list adapter. Mode
 * 0 reads the fragment's groupData and labels rows with each quiz's display text; any other mode
 * reads practiceData and uses the translated name. Both branches copy the quizzes into parallel
 * lists, sort them together by end date, reverse them, and pass them to a TopicListAdapter. That
 * adapter is stored on the fragment and set on its list view, so the task must run on the UI
 * thread after the fragment's view has been created.
 */
package app.camera

import app.practice.adapters.TopicListAdapter
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.util.Collections
import java.util.Date

class ProgressListTask(
    private val mode: Int,
    private val fragment: PracticeSummaryFragment2
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val displays = ArrayList<String>()
                val topics = ArrayList<String?>()
                val dates = ArrayList<Date?>()
                val scores = ArrayList<Double>()
                val origQuizData = ArrayList<UserQuizData>()
                // A null group or quiz list leaves every list empty, and an empty adapter is still
                // installed below; each quiz needs a non-null display, because the !! throws
                // otherwise.
                val quizList = fragment.groupData?.submittedQuizzes
                if (quizList != null) {
                    for (qData in quizList) {
                        origQuizData.add(qData)
                        displays.add(qData.display!!)
                        topics.add(qData.topic)
                        scores.add(qData.score)
                        dates.add(qData.end)
                    }
                }

                // Sort all lists together by end date (oldest first), then reverse so the newest come first
                // Selection sort: minIdx and minVal track the earliest date
                // still unsorted. Every parallel list is swapped at the same indices, so position
                // k still describes one quiz. A null date is never chosen or compared, so it keeps
                // its original slot. Example: [Mar, Jan, Feb] sorts to [Jan, Feb, Mar] and
                // reverses to [Mar, Feb, Jan].
                for (i in dates.indices) {
                    var minIdx = i
                    var minVal = dates[i]
                    var idx = i + 1
                    while (idx < dates.size) {
                        val date = dates[idx]
                        if (date != null && minVal != null && minVal > date) {
                            minVal = dates[idx]
                            minIdx = idx
                        }
                        ++idx
                    }
                    // When no earlier date was found, minIdx equals i and these swaps change
                    // nothing.
                    Collections.swap(dates, i, minIdx)
                    Collections.swap(origQuizData, i, minIdx)
                    Collections.swap(displays, i, minIdx)
                    Collections.swap(topics, i, minIdx)
                    Collections.swap(scores, i, minIdx)
                }
                Collections.reverse(dates)
                Collections.reverse(origQuizData)
                Collections.reverse(displays)
                Collections.reverse(topics)
                Collections.reverse(scores)

                // If the fragment is no longer attached to an activity, the sorted lists are
                // dropped and no adapter is set.
                val ctx = fragment.getSafeActivity() ?: return
                // The adapter receives the quiz objects alongside the display, date and score
                // lists, all in the same newest-first order.
                val adapter = TopicListAdapter(ctx, displays, dates, scores, origQuizData)
                fragment.progressAdapter = adapter
                fragment.listProgress.adapter = adapter
            }
            else -> {
                val displays = ArrayList<String>()
                val topics = ArrayList<String?>()
                val dates = ArrayList<Date?>()
                val scores = ArrayList<Double>()
                val origQuizData = ArrayList<UserQuizData>()
                // This branch has the same shape as the group branch, but it reads the topic
                // overview and needs a non-null nameTranslation for each quiz.
                val quizList = fragment.practiceData?.quizzes
                if (quizList != null) {
                    for (qData in quizList) {
                        origQuizData.add(qData)
                        displays.add(qData.nameTranslation!!)
                        topics.add(qData.topic)
                        scores.add(qData.score)
                        dates.add(qData.end)
                    }
                }

                // Sort all lists together by end date (oldest first), then reverse so the newest come first
                for (i in dates.indices) {
                    // A null date also halts sorting at its own slot, because a null minVal is
                    // never compared: [null, Feb, Jan] becomes [null, Jan, Feb], then [Feb, Jan,
                    // null] after the reverse.
                    var minIdx = i
                    var minVal = dates[i]
                    var idx = i + 1
                    while (idx < dates.size) {
                        val date = dates[idx]
                        if (date != null && minVal != null && minVal > date) {
                            minVal = dates[idx]
                            minIdx = idx
                        }
                        ++idx
                    }
                    Collections.swap(dates, i, minIdx)
                    Collections.swap(origQuizData, i, minIdx)
                    Collections.swap(displays, i, minIdx)
                    Collections.swap(topics, i, minIdx)
                    Collections.swap(scores, i, minIdx)
                }
                Collections.reverse(dates)
                Collections.reverse(origQuizData)
                Collections.reverse(displays)
                Collections.reverse(topics)
                Collections.reverse(scores)

                val ctx = fragment.getSafeActivity() ?: return
                val adapter = TopicListAdapter(ctx, displays, dates, scores, origQuizData)
                fragment.progressAdapter = adapter
                fragment.listProgress.adapter = adapter
            }
        }
    }
}
