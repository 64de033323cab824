/*
 * Handles clicks on a summary row, with actionType choosing among three actions: toggling the row
 * menu, opening and logging the problem's solution, or toggling the problem's notebook favorite.
 * Every branch indexes the adapter's problems and answersStats lists with holder.position, so the
 * holder must be bound to the current row. The favorite branch flips isFav at once and then chains
 * SaveCallback and NoteCallback continuations onto the network tasks.
 */
package app.practice.adapters

import android.view.View

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.model.EquationAnswerStats
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.userdata.UserProblemData
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.LogActivityTypes

import bolts.Task

class SummaryClickListener(
    val holder: ProblemViewHolder,
    val adapter: SummaryEquationsRowAdapter,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 0: toggle the row menu, 1: open the solution, otherwise: toggle the notebook favorite
        when (actionType) {
            0 -> {
                val position = holder.position
                // An INVISIBLE menu means this click opens it; any other visibility, including
                // GONE, is treated as closing it.
                val show = holder.linearLayoutMenuClick.visibility == View.INVISIBLE
                if (show) {
                    // Opening clears answered on every row first, so at most one row is flagged;
                    // for example, clicking row 2 while row 0 is flagged leaves only stats[2]
                    // true.
                    for (stats in adapter.answersStats) {
                        (stats as EquationAnswerStats).answered = false
                    }
                    (adapter.answersStats[position] as EquationAnswerStats).answered = true
                } else {
                    (adapter.answersStats[position] as EquationAnswerStats).answered = false
                }

                // Refreshes all rows after the flags change; the cast below throws
                // ClassCastException if the activity does not implement UiScrollViewListener.
                adapter.notifyDataSetChanged()

                (adapter.activity as com.dralaro.practice.model.UiScrollViewListener).onScrollChanged()
            }
            1 -> {
                val position = holder.position
                // A null problem becomes an empty string, which is still passed to the linker and
                // to the log.
                val problem = (adapter.problems[position] as UserProblemData).problem ?: ""

                // If the application is not an IApplication, the safe cast yields null and no
                // solution opens, but the log call below still runs.
                val application = adapter.activity.application as? IApplication
                application?.linker?.openSolutionInDralaro(adapter.activity, problem)

                PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                    LogActivityTypes.Solutions,
                    "ViewSolutionFromSummary",
                    adapter.pendingText,
                    problem,
                    0,
                    false,
                    false,
                    adapter.pendingNote,
                    adapter.pendingText
                )
            }
            else -> {
                val position = holder.position
                val problem = adapter.problems[position] as UserProblemData
                val inFav = problem.isFav
                val translatedProblem = problem.problemTranslation ?: ""
                // Stays null when the summary data is neither UserQuizData nor UserSubTopicData,
                // so no save request and no NoteCallback follow.
                var pr: Task<Any?>? = null

                // isFav is flipped before the request finishes; NoteCallback receives the problem
                // with mode 0 for a removal and mode 1 for a save.
                if (inFav) {
                    problem.isFav = false

                    PracticeApp.appInstance.networkClient.removeNote(null, translatedProblem).continueWith(
                        NoteCallback(
                            problem,
                            adapter,
                            0
                        )
                    )
                } else {
                    problem.isFav = true


                    // Quiz summaries save through saveNote, tagged with the quiz topic; the steps
                    // flag becomes "Unlimited" or an empty string.
                    if (adapter.userSummaryData is UserQuizData) {
                        val app = PracticeApp.appInstance
                        pr = app.networkClient.saveNote(
                            translatedProblem,
                            null,
                            if (app.interfaceDisplayConfiguration.shouldDisplaySteps) "Unlimited" else "",
                            (adapter.userSummaryData as UserQuizData).topic,
                            INetworkClient.NoteSavedFrom.Solutions
                        ).continueWith(
                            SaveCallback(
                                adapter,
                                0
                            )
                        )
                    } else if (adapter.userSummaryData is UserSubTopicData) {
                        val userSubTopicData = adapter.userSummaryData as UserSubTopicData
                        // These are stored on the adapter and are later passed as log fields by
                        // the solution branch.
                        adapter.pendingText = userSubTopicData.topic
                        adapter.pendingNote = userSubTopicData.subject ?: ""

                        val app = PracticeApp.appInstance
                        // A missing topic or page restores isFav, rebinds the rows and ends onClick
                        // here.
                        val practiceTopic = app.practiceSubjectLibrary.getTopicById(userSubTopicData.topic) ?: run {
                            // The early return also skips the answered reset and the scroll
                            // callback at the end of this branch.
                            problem.isFav = false
                            adapter.notifyDataSetChanged()
                            return
                        }

                        val page = practiceTopic.page ?: run {
                            problem.isFav = false
                            adapter.notifyDataSetChanged()
                            return
                        }

                        val subTopic = userSubTopicData.subTopic

                        app.networkClient.detailedLogExtraFields(
                            LogActivityTypes.Practice,
                            "SaveSummaryProblemToNotebook",
                            userSubTopicData.topic,
                            (userSubTopicData.problems[position] as UserProblemData).problem,
                            0,
                            false,
                            false,
                            userSubTopicData.subject,
                            userSubTopicData.topic,
                            userSubTopicData.subTopic
                        )

                        // qindex is one-based: for page algebra, subTopic 3 and position 4, the
                        // url is /practice/algebra?subTopic=3&qindex=5.
                        val url = "/practice/" + page + "?subTopic=" + subTopic + "&qindex=" + (position + 1)

                        pr = app.networkClient.savePracticeProblem(
                            if (app.interfaceDisplayConfiguration.shouldDisplaySteps) "Unlimited" else "",
                            translatedProblem, userSubTopicData.topic, url
                        ).continueWith(
                            SaveCallback(
                                adapter,
                                1
                            )
                        )
                    }

                    if (pr != null) {
                        // continueWith returns a new task, so NoteCallback runs only after
                        // SaveCallback has finished with the save result.
                        pr.continueWith(
                            NoteCallback(
                                problem,
                                adapter,
                                1
                            )
                        )
                    }
                }

                (adapter.answersStats[position] as EquationAnswerStats).answered = false
                // Runs after either a removal or a save, closing this row's menu flag and
                // refreshing all rows.
                adapter.notifyDataSetChanged()

                (adapter.activity as com.dralaro.practice.model.UiScrollViewListener).onScrollChanged()
            }
        }
    }
}
