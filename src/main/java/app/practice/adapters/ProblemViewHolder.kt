/*
 * Holds one summary row's views and list index so SummaryClickListener can reach them when a row
 * is clicked.
 */
package app.practice.adapters

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dralaro.symbolablibrary.ui.latex.LaTeXView

class ProblemViewHolder {
    /**
     * Used as an index into the adapter's problems and answersStats lists; the lateinit views
     * below throw if they are read before being assigned.
     */
    var position: Int = 0
    lateinit var questionImg: LaTeXView
    lateinit var answerImg: LaTeXView
    lateinit var answerStatusImg: ImageView
    lateinit var questionIndex: TextView
    lateinit var textAnswer: TextView
    lateinit var textTime: TextView
    lateinit var linearLayoutMenuClick: LinearLayout
    lateinit var menuBtn: ImageView
    lateinit var addToNotebookLayout: LinearLayout
    lateinit var notebookSaveUnsave: TextView
    lateinit var seeSolutionClick: LinearLayout
    lateinit var addToNotebookClick: ImageView
}
