/*
 * Adapts the cheat-sheet subjects for the spinner. The closed view uses ArrayAdapter's layout and
 * adds a point-of-interest indicator. The drop-down rows are custom: the owner's selectedIndex is
 * bolded and checked, and the last row has no divider. Both views read state from the owning
 * CheatSheetFragment and write to its indicatorViews.
 */
package app.camera

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.utils.getSafeActivity

class SubjectAdapter(val activity: Activity, val owner: CheatSheetFragment, subjects: List<SubjectItem>) :
    ArrayAdapter<SubjectItem?>(activity, R.layout.subject_spinner_item, R.id.subject_drop_down_title, subjects) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused. Otherwise a row is inflated through the fragment's activity,
        // and the !! throws if the fragment is detached.
        val view = convertView ?: run {
            val activity = owner.getSafeActivity()
            val inflater = activity!!.layoutInflater
            inflater.inflate(R.layout.cheat_sheet_drop_down_item_layout, parent, false)
        }
        val subjectName = view.findViewById<TextView>(R.id.subject_drop_down_title)
        val check = view.findViewById<ImageView>(R.id.subject_drop_down_check)
        // The title comes from the owner's subjects list, which is the same list passed to this
        // adapter.
        val title = owner.subjects[position].toString()
        subjectName.text = title
        if (position == owner.selectedIndex) {
            subjectName.typeface = Typeface.DEFAULT_BOLD
            check.visibility = View.VISIBLE
        } else {
            subjectName.typeface = Typeface.DEFAULT
            check.visibility = View.GONE
        }
        val listItemDivider = view.findViewById<View>(R.id.divider)
        // With five subjects, only position 4 hides its divider.
        if (position == owner.subjects.size - 1) {
            listItemDivider?.visibility = View.GONE
        } else {
            listItemDivider?.visibility = View.VISIBLE
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        val pointOfInterestContainer = v.findViewById<ViewGroup>(R.id.point_of_interest_container)
        // An indicator is added only to an empty container. A container that already has children
        // is hidden instead.
        if (pointOfInterestContainer.childCount == 0) {
            val app = PracticeApp.appInstance
            if (app.pointOfInterestRepository.show(activity, pointOfInterestContainer, owner.pageName)) {
                pointOfInterestContainer.visibility = View.VISIBLE
            } else {
                pointOfInterestContainer.visibility = View.GONE
            }
        } else {
            pointOfInterestContainer.visibility = View.GONE
        }
        // Containers are added on every call, including recycled ones, so the list can hold the
        // same container more than once.
        owner.indicatorViews.add(pointOfInterestContainer)

        return v
    }
}
