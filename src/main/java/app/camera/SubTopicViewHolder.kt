/*
 * Holds one subtopic row's views, its click callback and its subtopic index, which stays -1 until
 * the adapter binds the row.
 */
package app.camera

import android.view.View
import android.widget.TextView
import app.practice.ui.ClickActionListener

class SubTopicViewHolder(
    val textView: TextView,
    val spacer: View,
    val subTopicClicked: SubTopicCallback
) {
    var selectedIndex: Int = -1

    init {
        textView.setOnClickListener(ClickActionListener(3, this))
    }
}
