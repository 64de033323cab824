/*
 * Shows the chosen subtopic of a practice topic, together with a hidden list of all its subtopics.
 * The topic comes from the TOPIC_KEY argument, looked up first by id and then by page, and the
 * selection comes from SUBTOPIC_KEY, falling back to the first subtopic. The list's adapter gets a
 * kind 1 SubTopicCallback as its collapse callback, so any row handled by the adapter's kind 0
 * callback ends in collapse(). The host activity is captured in onAttach when the context
 * implements SubTopicHost.
 */
package app.camera

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.practice.ui.ClickActionListener
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.utils.getSafeActivity

class SubTopicSelectorFragment : Fragment() {
    private var topic: PracticeTopic? = null
    private lateinit var selectedSubTopicTextView: TextView
    lateinit var availableSubTopicsListView: ListView
    lateinit var selectSubTopicDropDown: View
    private var selectedSubTopicKey: String = ""
    var callback: SubTopicHost? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val host = context as? SubTopicHost
        if (host != null) {
            callback = host
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.view_practice_subtopic_selector, container, false)
        val topicKey = arguments?.getString("TOPIC_KEY")
        val subTopicKey = arguments?.getString("SUBTOPIC_KEY") ?: ""
        // A missing or blank TOPIC_KEY throws IllegalArgumentException during view creation.
        if (topicKey == null || topicKey.isBlank()) {
            throw IllegalArgumentException("No topicKey!")
        }
        val practiceTopic = com.dralaro.practice.PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicKey)
            ?: com.dralaro.practice.PracticeApp.appInstance.practiceSubjectLibrary.getTopicByPage(topicKey)
        topic = practiceTopic
        // If neither lookup finds the topic, the view is returned without its text, list or
        // dropdown being set up.
        if (practiceTopic == null) return view

        practiceTopic.subjectIdForTopicList

        var selectedSubTopic = practiceTopic.subTopicByKey(subTopicKey)
        if (selectedSubTopic == null) {
            selectedSubTopic = practiceTopic.subTopics?.firstOrNull()
        }
        // An unknown key on a topic with no subtopics leaves the key empty, so no row is drawn
        // bold.
        selectedSubTopicKey = selectedSubTopic?.key ?: ""

        selectedSubTopicTextView = view.findViewById(R.id.tcv_selected_subtopic)
        val activity = this.getSafeActivity()
        if (activity != null) {
            selectedSubTopicTextView.text = selectedSubTopic?.displayName(activity)
        }

        availableSubTopicsListView = view.findViewById(R.id.lst_subtopics)
        selectSubTopicDropDown = view.findViewById(R.id.cell_dropaction)
        selectSubTopicDropDown.setOnClickListener(ClickActionListener(4, this))
        availableSubTopicsListView.visibility = View.GONE
        availableSubTopicsListView.adapter = SubTopicAdapter(this, topic!!, selectedSubTopicKey, SubTopicCallback(1, this))
        return view
    }

    /**
     * SubTopicCallback kind 0 passes true for the header row or the already selected subtopic, and
     * false when a different subtopic is chosen; the value is forwarded to the host activity.
     */
    fun collapse(defaultSubTopic: Boolean) {
        availableSubTopicsListView.visibility = View.GONE
        selectSubTopicDropDown.visibility = View.VISIBLE
        val cb = callback
        if (cb != null) {
            (cb as PracticeActivity).onAvailableSubTopicsShown(false, defaultSubTopic)
        }
    }
}
