/*
 * Shows the subject library's subjects in a RecyclerView, one row per subject. Rows are inflated
 * from home_subject_item into a SubjectItemHolder. Each bind sets the title and highlights the row
 * whose index equals selectedPosition with black text and a visible border. The count and every
 * bind read allSubjects directly, so changes to that list appear only after a refresh.
 */
package app.practice.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.HasDisplayName

class TopicListAdapter2(
    val mActivity: Activity,
    val application: PracticeApp
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val viewHolders = ArrayList<SubjectItemHolder>()
    /**
     * Starts at 0, so the first subject is highlighted until this value is changed.
     */
    var selectedPosition = 0
    var listener: Listener? = null

    /** Told which subject row was clicked. */
    interface Listener {
        fun onSubjectSelected(view: View, position: Int)
    }


    override fun getItemCount(): Int {
        return application.practiceSubjectLibrary.allSubjects.size
    }

    /**
     * Ids equal positions, so an item's id changes if subjects are inserted or removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as SubjectItemHolder
        val item: HasDisplayName = application.practiceSubjectLibrary.allSubjects[position]
        holder.titleView?.text = item.displayName(mActivity)
        // Records the bound index on the holder, and it is updated on every rebind.
        holder.subjectPosition = position

        // The selected subject is highlighted and shows its border
        when (position == selectedPosition) {
            true -> {
                holder.titleView?.setTextColor(mActivity.getColor(R.color.text_black))

                holder.borderView?.visibility = View.VISIBLE
            }
            else -> {
                holder.titleView?.setTextColor(mActivity.getColor(R.color.colorPrimary))

                holder.borderView?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = mActivity.layoutInflater
        val view = inflater.inflate(R.layout.home_subject_item, parent, false)

        val subjectItemHolder = SubjectItemHolder(this, view)

        subjectItemHolder.titleView = view.findViewById(R.id.textTitle)
        subjectItemHolder.borderView = view.findViewById(R.id.borderView)

        // Inserts at index viewType; without a getItemViewType override that index is 0, so each
        // new holder goes to the front of viewHolders.
        viewHolders.add(viewType, subjectItemHolder)

        return subjectItemHolder
    }

}
