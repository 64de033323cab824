package app.camera

import android.view.View
import android.widget.AdapterView
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.networking.LogActivityTypes

/**
 * The cheat sheet's subject picker: choosing another subject logs it and loads its sheet.
 */
class SubjectSelectionListener(val fragment: CheatSheetFragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner also reports its first layout, which is the subject already shown.
        if (position == fragment.selectedIndex) {
            return
        }
        fragment.selectedIndex = position
        val subject = fragment.subjects[position]
        PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Solutions, "CheatSheet", subject.identifier)
        fragment.loadSelectedSheet()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
