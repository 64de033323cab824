/*
 * A RecyclerView view holder for one row of a filter list, used both for header rows (text plus a
 * separator that can be hidden) and for item rows (text plus a checkbox). A tap on the checkbox or
 * on the whole row reports the new checked state and the row's adapter position through
 * checkboxClicked, which the adapter must set.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.symbolablibrary.R

class FilterEntry(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var textDisplay: TextView? = null
    private var itemSelectedCheckbox: CheckBox? = null
    private var separator: View? = null
    private var entireRow: View? = null
    /**
     * Receives the new checked state and the adapter position, which is RecyclerView.NO_POSITION
     * when the row is not bound to the adapter.
     */
    var checkboxClicked: ((Boolean, Int) -> Unit)? = null

    init {
        textDisplay = itemView.findViewById(R.id.text1)

        itemSelectedCheckbox = itemView.findViewById(R.id.checkbox)

        separator = itemView.findViewById(R.id.separator)
        entireRow = itemView.findViewById(R.id.entire_row)

        itemSelectedCheckbox?.setOnClickListener {
            // The checkbox has already toggled itself when this listener runs, so isChecked is the
            // new state; the == true check turns a missing checkbox into false.
            checkboxClicked?.invoke(itemSelectedCheckbox?.isChecked == true, getAdapterPosition())
        }
        // Tapping anywhere on the row toggles the checkbox.
        entireRow?.setOnClickListener {
            itemSelectedCheckbox?.let { box ->
                box.isChecked = !box.isChecked
                // The state is flipped before the call, so the callback sees the new value, the
                // same as after a direct checkbox tap.
                checkboxClicked?.invoke(box.isChecked, getAdapterPosition())
            }
        }
    }

    fun bindToFilterHeader(display: String, hideSeparator: Boolean) {
        textDisplay?.text = display
        separator?.visibility = if (hideSeparator) View.GONE else View.VISIBLE
    }

    fun bindToFilterItem(display: String, isSelected: Boolean) {
        textDisplay?.text = display

        // Setting isChecked from code does not trigger the click listeners, so binding never fires
        // checkboxClicked.
        itemSelectedCheckbox?.isChecked = isSelected
    }
}
