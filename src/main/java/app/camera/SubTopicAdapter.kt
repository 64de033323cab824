/*
 * Feeds a dropdown list whose first row names the topic and whose remaining rows name its
 * subtopics, bolding the one whose key matches selectedSubTopicKey. Each newly inflated row gets a
 * SubTopicViewHolder that carries a kind 0 SubTopicCallback bound to this adapter. That callback
 * later uses getTopic, selectedSubTopicKey, getFragment and getCollapseView to decide whether to
 * only collapse the list or to switch subtopic.
 */
package app.camera

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeSubTopic
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.utils.getSafeActivity

class SubTopicAdapter(
    private val fragment: SubTopicSelectorFragment,
    private val topic: PracticeTopic,
    val selectedSubTopicKey: String,
    private val collapseView: SubTopicCallback
) : BaseAdapter() {

    /**
     * One extra row holds the topic header, so three subtopics give a count of 4.
     */
    override fun getCount(): Int = topic.subTopics.size + 1

    override fun getItem(position: Int): Any = ""

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = fragment.getLayoutInflater().inflate(R.layout.subtopic_dropdownrow, parent, false)
            val textView = view.findViewById<TextView>(R.id.tcv_subtopic_item)
            val spacer = view.findViewById<View>(R.id.view_separator)
            val holder = SubTopicViewHolder(textView, spacer, SubTopicCallback(0, this))
            view.tag = holder
        }
        val viewHolder = view.tag as? SubTopicViewHolder ?: return view
        // Row 0 shows the topic itself; the following rows show its subtopics
        val subtopicIndex = position - 1
        // The holder stores position - 1, so the header row holds -1 and row 3 holds subtopic
        // index 2.
        viewHolder.selectedIndex = subtopicIndex
        val textView = viewHolder.textView
        val spacer = viewHolder.spacer

        // The header row hides its separator, while subtopic rows show it.
        if (position == 0) {
            val activity = fragment.getSafeActivity()
            if (activity != null) {
                textView.text = topic.displayName(activity)
                spacer.visibility = View.GONE
            }
        } else {
            val subTopic = topic.subTopics[subtopicIndex] as PracticeSubTopic
            val activity = fragment.getSafeActivity()
            if (activity != null) {
                textView.text = subTopic.displayName(activity)
                spacer.visibility = View.VISIBLE
            }
            if (subTopic.key == selectedSubTopicKey) {
                textView.setTypeface(textView.typeface, Typeface.BOLD)
            } else {
                textView.setTypeface(Typeface.create(textView.typeface, Typeface.NORMAL))
            }
        }
        return view
    }

    fun getFragment(): SubTopicSelectorFragment = fragment

    fun getTopic(): PracticeTopic = topic

    fun getCollapseView(): SubTopicCallback = collapseView
}
