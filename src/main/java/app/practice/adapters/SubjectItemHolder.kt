package app.practice.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * subjectPosition must be set when the row is bound, because clicks use it instead of the holder's
 * adapter position.
 */
class SubjectItemHolder(val adapter: TopicListAdapter2, view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    var borderView: View? = null
    var titleView: TextView? = null
    var subjectPosition = 0

    init {
        view.setOnClickListener(this)
    }

    /* Show selected item */
    override fun onClick(v: View?) {
        if (v != null) {
            val clickedPosition: Int = subjectPosition
            adapter.selectedPosition = clickedPosition
            // All rows are redrawn so the old selection clears and the new one shows.
            adapter.notifyDataSetChanged()

            // Without a listener, a click only moves the highlight. The listener stores the
            // index, clears the first-time flag, logs "SelectSubject" and reloads the subject.
            adapter.listener?.onSubjectSelected(v, clickedPosition)
        }
    }
}
