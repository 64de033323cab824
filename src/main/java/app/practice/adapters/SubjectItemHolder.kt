package app.practice.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.networking.LogActivityTypes

/**
 * subjectPosition must be set when the row is bound, because clicks use it instead of the holder's
 * adapter position.
 */
class SubjectItemHolder(val adapter: TopicListAdapter2, view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    var contentView: View? = null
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

            // Without homeFragment, a click only moves the highlight.
            if (adapter.homeFragment != null) {
                adapter.homeFragment!!.selectedSubjectIndex = clickedPosition
                adapter.homeFragment!!.persistence.setFirstTimePractice(false)

                //log
                val key = PracticeApp.appInstance.practiceSubjectLibrary.allSubjects[clickedPosition].key
                // clickedPosition indexes getAllSubjects, so the adapter must list subjects in
                // that same order.
                PracticeApp.appInstance.networkClient
                    .detailedLog(LogActivityTypes.Practice, "SelectSubject", key)
                adapter.homeFragment!!.reload()
            }
        }
    }
}
