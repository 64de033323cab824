/*
 * Holds the views of one subtopic row and wires its three buttons to SubtopicClickListener with
 * kinds 0, 1 and 2, all sharing this holder. position, locked and quizData are mutable state that
 * those listeners read when clicked.
 */
package app.practice.fragments

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dralaro.symbolablibrary.models.userdata.UserQuizData

class SubtopicViewHolder(val title: TextView,
                         val crownImage: ImageView, val progress: ProgressBar,
                         val subtopicLevelHeader: View, val subtopicLevelText: TextView,
                         val topBorder: View,
                         val takeAQuizButton: Button,
                         val showLevelSummaryButton: Button,
                         entireRowButton: Button,
                         callback: ProblemSource) {
    init {
        takeAQuizButton.setOnClickListener(SubtopicClickListener(callback, this))
        showLevelSummaryButton.setOnClickListener(SubtopicClickListener(this, callback, 1))
        entireRowButton.setOnClickListener(SubtopicClickListener(this, callback, 2))
    }

    /**
     * -1 until a row is bound. SubtopicClickListener passes it to the adapter's getItem.
     */
    var position = -1
    /**
     * Only the whole-row button checks this, and only while ads are shown.
     */
    var locked = false

    var quizData : UserQuizData? = null
}
