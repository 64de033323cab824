/*
 * A list row that inflates its own layout and implements Checkable. Its checked state is shown
 * only through subtopicName's background and end drawable. Taps on the name and on the all/clear
 * button go to ItemClickListener instances that hold this view. position and
 * itemInteractionCallback are left for outside code to set.
 */
package com.dralaro.practice.activities

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import app.practice.ui.ItemClickListener
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.utils.setViewBackgroundWithoutResettingPadding

class SubTopicSelectionListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), Checkable {

    val headerRow: View
    val allOrClearButton: Button
    val subtopicName: TextView
    val levelText: TextView

    /**
     * Stays -1 until assigned from outside.
     */
    var position = -1
    private var checked = false
    var itemInteractionCallback: SubTopicSelectionListAdapter.InteractionCallback? = null

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        // Because checked starts false, a new row never applies the unselected drawable until it
        // has been checked once; its first look comes from the layout.
        if (checked == this.checked)
            return

        this.checked = checked
        if (checked) {
            subtopicName.setViewBackgroundWithoutResettingPadding(R.drawable.item_selected_drawable)
            // A relative end drawable, so the check mark flips side in right-to-left layouts.
            subtopicName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.item_checked_drawable, 0)
        } else {
            subtopicName.setViewBackgroundWithoutResettingPadding(R.drawable.item_unselected_drawable)
            subtopicName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun toggle() {
        setChecked(!this.checked)
    }

    init {
        // Since attachToRoot is true, the returned view is this row, so the lookups search its
        // inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.subtopic_selection_list_item_view, this, true)
        headerRow = view.findViewById(R.id.headerRow)
        allOrClearButton = view.findViewById(R.id.allOrClearButton)
        levelText = view.findViewById(R.id.levelText)
        subtopicName = view.findViewById(R.id.subtopicName)

        // 0 handles a tap on the item, 1 a tap on the all/clear button
        subtopicName.setOnClickListener(ItemClickListener(this, 0))
        allOrClearButton.setOnClickListener(ItemClickListener(this, 1))
    }
}
