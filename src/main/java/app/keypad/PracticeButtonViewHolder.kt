/*
 * Holds one keypad cell's LaTeXButton and the PracticeButton last bound to it. On creation it
 * applies the keypad-wide text color in dark mode and gives the inner button a ClickHandler built
 * with 7, the shared callback and this holder.
 */
package app.keypad

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeButton
import com.dralaro.symbolablibrary.models.MultiActionCallback
import com.dralaro.symbolablibrary.ui.latex.LaTeXButton
import app.practice.ui.ClickHandler

class PracticeButtonViewHolder(v: View, clickListener: MultiActionCallback) :
    RecyclerView.ViewHolder(v) {
    val latexButton: LaTeXButton = v.findViewById<LaTeXButton>(R.id.button)
    var practiceButton: PracticeButton? = null

    init {
        // Reads companion fields that PracticeKeypadFragment sets in onCreateView.
        if (PracticeKeypadFragment.isDarkMode) {
            latexButton.setTextColor(PracticeKeypadFragment.textColor)
        }
        latexButton.button.setOnClickListener(ClickHandler(7, clickListener, this))
    }
}
