/*
 * Builds the summary rows for a practice session, one per problem in userSummaryData.problems,
 * pairing each row with the EquationAnswerStats at the same index. For this reason answersStats
 * needs at least as many entries as there are problems. getView inflates a row once and caches its
 * views in a ProblemViewHolder, with three SummaryClickListener instances attached. On each bind
 * it fills in the status text, time, LaTeX formulas, status icon, menu state and favorite state,
 * according to the answer type. When the status text spans several lines,
 * adjustPaddingForLongestLine realigns the answer formula view.
 */
package app.practice.adapters

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dralaro.practice.R
import com.dralaro.practice.helpers.AnswerType
import com.dralaro.practice.model.EquationAnswerStats
import com.dralaro.symbolablibrary.models.userdata.UserSummaryData
import com.dralaro.symbolablibrary.ui.latex.LaTeXView
import java.util.Locale

class SummaryEquationsRowAdapter(
    val activity: Activity,
    val answersStats: List<EquationAnswerStats>,
    val userSummaryData: UserSummaryData
) : BaseAdapter() {

    /**
     * Captured once at construction; getCount and getItem read this list, so the row count follows
     * it.
     */
    val problems = userSummaryData.problems
    var pendingText = ""
    var pendingNote = ""

    override fun getCount(): Int {
        return problems.size
    }

    override fun getItem(position: Int): Any {
        return problems[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var viewItemView: View? = null
        var viewHolder: ProblemViewHolder? = null

        // Listeners are created only when a view is inflated, and they get the holder rather than
        // a position. Because holder.position is rewritten on every bind, a recycled view's
        // listeners act on the row it currently shows.
        if (convertView == null) {
            val layoutInflater: LayoutInflater = activity.layoutInflater
            viewItemView = layoutInflater.inflate(R.layout.summary_equations_row, parent, false)
            viewHolder = ProblemViewHolder()
            viewHolder!!.textAnswer = viewItemView.findViewById(R.id.textAnswer)
            viewHolder!!.textTime = viewItemView.findViewById(R.id.textTime)
            viewHolder!!.questionIndex = viewItemView.findViewById(R.id.textQuestion)
            viewHolder!!.answerImg = viewItemView.findViewById(R.id.answerImg)
            // getDimension returns pixels, and that value is used as the text size of the LaTeX
            // views.
            viewHolder!!.answerImg.textSize = activity.resources.getDimension(R.dimen.webview_size)
            viewHolder!!.questionImg = viewItemView.findViewById(R.id.questionImg)
            viewHolder!!.questionImg.textSize = activity.resources.getDimension(R.dimen.webview_size)
            viewHolder!!.answerStatusImg = viewItemView.findViewById(R.id.answerStatusImg)
            viewHolder!!.menuBtn = viewItemView.findViewById(R.id.menuImg)
            viewHolder!!.linearLayoutMenuClick = viewItemView.findViewById(R.id.linearLayoutMenuClick)
            viewHolder!!.seeSolutionClick = viewItemView.findViewById(R.id.linearLayoutBottom)
            viewHolder!!.addToNotebookClick = viewItemView.findViewById(R.id.favImg)
            viewHolder!!.notebookSaveUnsave = viewItemView.findViewById(R.id.textMenuLabel)
            viewHolder!!.addToNotebookLayout = viewItemView.findViewById(R.id.linearLayoutTop)

            // Each tappable area gets its own listener instance, built from the same holder and
            // adapter but with a distinct code of 0, 1 or 2.
            viewHolder!!.menuBtn.setOnClickListener(SummaryClickListener(viewHolder!!, this, 0))
            viewHolder!!.seeSolutionClick.setOnClickListener(SummaryClickListener(viewHolder!!, this, 1))
            viewHolder!!.addToNotebookLayout.setOnClickListener(SummaryClickListener(viewHolder!!, this, 2))
            viewItemView.tag = viewHolder
        } else {
            viewItemView = convertView
        }

        viewHolder = viewItemView!!.tag as ProblemViewHolder
        // Row numbers shown to the user start at 1.
        viewHolder!!.questionIndex.text = (position + 1).toString() + ""

        val summaryProblems = userSummaryData.problems
        if (summaryProblems.isNotEmpty()) {
            val problemItem = summaryProblems[position]
            // Defaults used when problemItem is null: the formulas get empty strings and the time
            // reads 00:00.
            var problemDisplay: String? = ""
            var problemSolutionText: String? = ""
            var seconds = 0
            var hints = 0
            var attempts = 0

            // There are four cases based on answerType: right, partially correct, wrong, and
            // anything else, which is treated as not answered.
            if (answersStats[position].answerType == AnswerType.RIGHT_ANSWER) {
                problemItem?.let {
                    seconds = it.seconds
                    problemDisplay = it.problemDisplay
                    problemSolutionText = it.solution
                }

                viewHolder!!.textAnswer.visibility = View.VISIBLE
                viewHolder!!.textAnswer.setText(R.string.correct)
                viewHolder!!.textTime.visibility = View.VISIBLE
                viewHolder!!.answerImg.visibility = View.VISIBLE
                // Records whether hints or attempts already set the blue info icon, so that the
                // green check is only used when neither did.
                var statusSet = false

                viewHolder!!.questionImg.formula = problemDisplay
                viewHolder!!.answerImg.formula = problemSolutionText

                // Minutes and seconds with zero padding; for example, 125 seconds gives "02:05".
                // Locale.US keeps the digits ASCII.
                viewHolder!!.textTime.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

                problemItem?.let {
                    var hintNote = ""
                    var attemptsNote = ""
                    hints = it.hints
                    if (hints > 0) {
                        viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_info_blue)
                        // For example, 2 hints append a newline, then "2 ", then the hint_s
                        // string.
                        hintNote = "\n" + hints + " " + activity.resources.getString(R.string.hint_s)
                        statusSet = true
                    }
                    it.attempts?.let { attemptsList ->
                        if (attemptsList.isNotEmpty()) {
                            attempts = attemptsList.size
                            viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_info_blue)
                            var template = activity.resources.getString(R.string.attempts_s)
                            // For a correct answer the count shown is the number of recorded
                            // attempts plus one, so 2 recorded attempts are formatted as 3.
                            template = String.format(template, (attempts + 1))
                            attemptsNote = "\n" + template
                            statusSet = true
                        }
                    }
                    // Starts from the text set earlier (the correct string), so the hint and
                    // attempt notes are appended below it.
                    val answerText = viewHolder!!.textAnswer.text.toString() + hintNote + attemptsNote
                    viewHolder!!.textAnswer.text = answerText
                    // Every note starts with "\n" after a non-empty label, so any note makes
                    // indexOf positive and triggers realignment.
                    if (answerText.indexOf("\n") > 0) {
                        SummaryEquationsRowAdapter.adjustPaddingForLongestLine(viewHolder!!.textAnswer, answerText, viewHolder!!.answerImg)
                    }
                }
                if (!statusSet) {
                    viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_check_green)
                }
            } else if (answersStats[position].answerType == AnswerType.PARTIALLY_CORRECT) {
                viewHolder!!.textAnswer.visibility = View.VISIBLE
                var partiallyCorrect = activity.resources.getString(R.string.partially_correct)

                viewHolder!!.textTime.visibility = View.VISIBLE
                viewHolder!!.answerImg.visibility = View.VISIBLE
                problemItem?.let {
                    problemDisplay = it.problemDisplay
                    problemSolutionText = it.solution
                    seconds = it.seconds
                    hints = it.hints
                    var extraMsg = ""
                    // As in the right-answer case, hints switch the status icon to the blue info
                    // icon and add a note line.
                    if (hints > 0) {
                        viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_info_blue)
                        extraMsg = "\n" + hints + " " + activity.resources.getString(R.string.hint_s)
                    }
                    val attemptsList = it.attempts
                    if (attemptsList != null && attemptsList.isNotEmpty()) {
                        viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_info_blue)
                        attempts = attemptsList.size
                        // If the problem is marked correct, the count is attempts plus one.
                        // Otherwise the raw count is used, and a single attempt adds no line; for
                        // example, 3 recorded attempts add a line formatted with 3, while 1 adds
                        // nothing.
                        if (it.correct) {
                            var attTemplate = activity.resources.getString(R.string.attempts_s)
                            attTemplate = String.format(attTemplate, (attempts + 1))
                            extraMsg += "\n" + attTemplate
                        } else {
                            var attTemplate = activity.resources.getString(R.string.attempts_s)
                            attTemplate = String.format(attTemplate, attempts)
                            if (attemptsList.size != 1) {
                                extraMsg += "\n" + attTemplate
                            }
                        }
                    }
                    if (it.correct) {
                        // The format always puts a newline after the label. For a problem that is
                        // not correct, partiallyMsg comes before the hint and attempt notes.
                        partiallyCorrect = String.format("%s\n%s", partiallyCorrect, extraMsg)
                    } else {
                        partiallyCorrect = String.format("%s\n%s", partiallyCorrect, it.partiallyMsg + extraMsg)
                    }
                }
                viewHolder!!.textAnswer.setText(partiallyCorrect)
                // Because the newline is always inserted, this realignment runs whenever the
                // partially_correct label is not empty.
                if (viewHolder!!.textAnswer.text.indexOf("\n") > 0) {
                    var hardText = viewHolder!!.textAnswer.text as String
                    SummaryEquationsRowAdapter.adjustPaddingForLongestLine(viewHolder!!.textAnswer, hardText, viewHolder!!.answerImg)
                }
                viewHolder!!.questionImg.formula = problemDisplay
                viewHolder!!.answerImg.formula = problemSolutionText
                viewHolder!!.textTime.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
                // Partially correct rows always end with the blue info icon, whatever the hint and
                // attempt checks set above.
                viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_info_blue)
            } else if (answersStats[position].answerType == AnswerType.WRONG_ANSWER) {
                viewHolder!!.textAnswer.visibility = View.VISIBLE
                viewHolder!!.textAnswer.setText(R.string.wrong)
                viewHolder!!.textTime.visibility = View.VISIBLE
                viewHolder!!.answerImg.visibility = View.VISIBLE
                problemItem?.let {
                    seconds = it.seconds
                    problemDisplay = it.problemDisplay
                    problemSolutionText = it.solution
                }
                viewHolder!!.questionImg.formula = problemDisplay
                viewHolder!!.answerImg.formula = problemSolutionText
                viewHolder!!.textTime.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
                // Wrong answers show the red icon and no hint or attempt notes, only the time and
                // the two formulas.
                viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_info_red)
            } else {
                viewHolder!!.textAnswer.setText(R.string.not_answered)
                // INVISIBLE keeps the space of the time and answer formula in the layout; the
                // other branches set them VISIBLE again when this view is recycled.
                viewHolder!!.textTime.visibility = View.INVISIBLE
                viewHolder!!.textTime.text = ""
                viewHolder!!.answerImg.visibility = View.INVISIBLE
                problemItem?.let {
                    problemDisplay = it.problemDisplay
                }
                viewHolder!!.questionImg.formula = problemDisplay
                viewHolder!!.answerStatusImg.setImageResource(R.drawable.ic_unknown_grey)
            }

            // Updated on every bind so that the click listeners, and the favorite lookup below,
            // refer to this row.
            viewHolder!!.position = position

            // The menu area is shown only for answered problems, and its icon switches to a
            // disabled version otherwise.
            if (answersStats[position].answered) {
                viewHolder!!.linearLayoutMenuClick.visibility = View.VISIBLE
                viewHolder!!.menuBtn.setImageResource(R.drawable.ic_more_action)
            } else {
                viewHolder!!.linearLayoutMenuClick.visibility = View.INVISIBLE
                viewHolder!!.menuBtn.setImageResource(R.drawable.ic_more_disabled)
            }

            // The icon and the label toggle together from the problem's isFav flag, so a recycled
            // row never keeps another row's favorite state.
            if (!problems[viewHolder!!.position].isFav) {
                viewHolder!!.addToNotebookClick.setImageResource(R.drawable.ic_favorite_border_white_24dp)
                viewHolder!!.notebookSaveUnsave.text = activity.resources.getString(R.string.favorite)
            } else {
                viewHolder!!.addToNotebookClick.setImageResource(R.drawable.ic_favorite_red_24dp)
                viewHolder!!.notebookSaveUnsave.text = activity.resources.getString(R.string.unfavorite)
            }
        }

        return viewItemView
    }


    companion object {
        // Aligns the LaTeX view with the text when the widest line is not the first one
        fun adjustPaddingForLongestLine(t: TextView, hardText: String, latexT: LaTeXView) {
            // Measures each line with a Paint that copies the TextView's size and typeface. The
            // strict > keeps the first of several equally wide lines.
            val lines = hardText.split("\n")
            val textPaint = Paint().apply {
                textSize = t.textSize
                typeface = t.typeface
            }
            var maxWidth = 0f
            var maxString = ""
            for (line in lines) {
                val width = textPaint.measureText(line)
                if (width > maxWidth) {
                    maxString = line
                    maxWidth = width
                }
            }
            // For example, with "Correct\n2 hints", if "2 hints" is wider, the LaTeX view gets a
            // start padding of 0 and takes the TextView's top, end and bottom padding. If the
            // first line is the widest, nothing changes.
            if (maxString != lines[0]) {
                latexT.setPaddingRelative(0, t.paddingTop, t.paddingEnd, t.paddingBottom)
            }
        }
    }
}
