/*
 * Shows the subtopics of one practice topic inside a parent fragment. onCreateView reads the
 * SUBJECT_ID and TOPIC_ID arguments, resolves the subject and topic from the app's subject
 * library, and fills the list through a PracticeListAdapter fed by a ProblemSource. The back
 * button and the custom-quiz button both go to TopicBrowseClickListener, which reads this
 * fragment's ids, adapter and homeFragment when clicked. onResume reads customQuizFab, so
 * onCreateView must run first. onResume also re-fetches the dashboard on each resume.
 */
package app.practice.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.practice.ui.SuspendBlock
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeSubject
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.utils.getSafeActivity

class SubTopicListFragment : Fragment() {
    /**
     * The host told when the back button closes this screen.
     */
    interface Listener {
        fun onBrowseClosed()
    }

    /**
     * homeFragment stays null when the parent is not a Listener, and the back button then does
     * nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (getParentFragment() as? Listener)?.let { homeFragment = it }
    }

    /**
     * Set in onAttach. TopicBrowseClickListener reads it when the back button is clicked.
     */
    var homeFragment: Listener? = null
    lateinit var subTopicList: ListView
    lateinit var customQuizFab : FloatingActionButton
    /**
     * Stays null when no activity is available during view creation. The click listeners use it to
     * turn a row position into a subtopic.
     */
    var adapter: PracticeListAdapter? = null
    var summaryText: TextView? = null
    var subtopicCountText: TextView? = null
    lateinit var subject: PracticeSubject
    lateinit var topic: PracticeTopic
    lateinit var subjectId:String
    lateinit var topicId:String

    companion object {
        /**
         * Lives in the companion object, so every instance shares it. This fragment only ever
         * clears it, in onDestroy.
         */
        var lastOpenedTopicKey : String? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val inflated = inflater.inflate(R.layout.fragment_subtopic_list, container, false)
        // Both keys are required. Without them the ids, subject and topic stay uninitialized, and
        // reading topic below throws.
        arguments?.let {
            if (it.containsKey("SUBJECT_ID") && it.containsKey("TOPIC_ID")) {
                // getString gives null when the key is stored with a null value. The throw then
                // stops the view from being created.
                subjectId = it.getString("SUBJECT_ID") ?: throw IllegalArgumentException("No subject Id provided")
                topicId = it.getString("TOPIC_ID") ?: throw IllegalArgumentException("No topic Id provided")
                subject = PracticeApp.appInstance
                    .practiceSubjectLibrary.getSubjectByKey(subjectId)

                // Fall back to looking the topic up by a subtopic id
                topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId)
                    ?: (PracticeApp.appInstance.practiceSubjectLibrary
                        .getTopicBySubTopicId(topicId)
                        ?: throw IllegalArgumentException("Invalid topic ID provided"))
            }
        }
        //Hook up views
        val topicTitle = inflated.findViewById<TextView>(R.id.topic_title)
        summaryText = inflated.findViewById<TextView>(R.id.summary_text)
        subtopicCountText = inflated.findViewById<TextView>(R.id.subtopic_count_text)

        // Kind 0 is the back action, handled through homeFragment.
        inflated.findViewById<Button>(R.id.back_to_browse_button)
            .setOnClickListener(TopicBrowseClickListener(this, 0))

        subTopicList = inflated.findViewById(R.id.subtopic_list)

        // When no activity is returned, the title stays blank and no adapter is attached.
        val activity = getSafeActivity()
        activity?.let {
            topicTitle.text = topic.displayName(it)
            val problemSource = ProblemSource(this, activity)
            adapter = PracticeListAdapter(activity, subTopicList, topic, subject, problemSource )
            subTopicList.adapter = adapter
        }

        customQuizFab = inflated.findViewById(R.id.create_custom_quiz_fab)
        // Kind 1 either opens the subscription screen or opens custom quiz creation, depending on
        // the ads flag.
        customQuizFab.setOnClickListener(TopicBrowseClickListener(this, 1))

        return inflated
    }

    override fun onDestroy() {
        super.onDestroy()
        lastOpenedTopicKey = null
    }

    override fun onResume() {
        super.onResume()
        getSafeActivity()?.let {
            // The locked icon matches the click handling: while ads are shown, this button leads
            // to the subscription screen.
            if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds) {
                customQuizFab.setImageDrawable(it.getDrawable(R.drawable.quizlock))
            } else {
                customQuizFab.setImageDrawable(it.getDrawable(R.drawable.quiz))
            }
        }
        // Runs on every resume. A successful fetch is handed to a SuspendBlock built with 10 and
        // this fragment.
        PracticeApp.Companion
            .appInstance
            .dashboardRepository
            .orFetch()
            .onSuccess(SuspendBlock(10, this))
    }
}
