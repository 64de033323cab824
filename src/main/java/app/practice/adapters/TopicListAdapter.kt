/*
 * Feeds one ListView in one of three modes, fixed by the constructor used. Each constructor stores
 * its arguments into the same four untyped fields, and getCount, getItem and getView cast them
 * back according to mode. In subtopic mode each row looks its subtopic up in the app's
 * PracticeSubjectLibrary to choose between an obsolete marker and a crown, and takes its title
 * from the matching PracticeTopic. In quiz-history mode a separate layout shows the quiz type, a
 * label, a two-line date and a percent score. In topic mode rows show only topic names.
 */
package app.practice.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeSubTopicWithMetadata
import com.dralaro.practice.model.PracticeSubject
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import java.io.Serializable
import java.text.DateFormat
import java.util.Date

/**
 * One adapter serves two row layouts. Mode 0 lists the subtopics of a topic, mode 1 lists quiz
 * history and mode 2 the topics of a subject. The fields are untyped lists because each mode keeps different element types in them.
 */
class TopicListAdapter : BaseAdapter {

    val activity: Activity
    val data: ArrayList<*>
    val crowned: ArrayList<*>
    val topics: ArrayList<*>
    /**
     * Holds the subject's key in topic mode, a String? id in subtopic mode, and the list of
     * UserQuizData in quiz-history mode.
     */
    val subjectId: Serializable?

    // 0: subtopics of a topic, 1: quiz history, 2: topics of a subject
    val mode: Int

    /**
     * The subject's available topics, in the order that row clicks index them.
     */
    constructor(activity: Activity, subject: PracticeSubject) {
        this.mode = 2
        this.activity = activity
        // ArrayList copies availableTopics, so rows keep the topics that were present when the
        // adapter was built.
        this.data = ArrayList(subject.availableTopics)
        this.crowned = ArrayList<Boolean>()
        this.topics = ArrayList<PracticeTopic>()
        this.subjectId = subject.key
    }

    /**
     * In subtopic mode rows are counted from data, and crowned and topics are read at the same
     * position, so both must be at least as long as data.
     */
    constructor(
        activity: Activity,
        data: ArrayList<UserSubTopicData>,
        crowned: ArrayList<Boolean>,
        topics: ArrayList<PracticeTopic>,
        subjectId: String?
    ) {
        this.mode = 0
        this.activity = activity
        this.data = data
        this.crowned = crowned
        this.topics = topics
        this.subjectId = subjectId
    }

    /**
     * In quiz-history mode rows are counted from labels, and dates, scores and quizData are read
     * at the same position, so each must be at least as long.
     */
    constructor(
        activity: Activity,
        labels: ArrayList<String>,
        dates: ArrayList<Date?>,
        scores: ArrayList<Double>,
        quizData: ArrayList<UserQuizData>
    ) {
        this.mode = 1
        this.activity = activity
        this.data = dates
        this.crowned = labels
        this.topics = scores
        this.subjectId = quizData
    }

    override fun getCount(): Int {
        when (mode) {
            // In quiz-history mode the row count comes from the labels list.
            0, 2 -> return data.size
            else -> return crowned.size
        }
    }

    override fun getItem(position: Int): Any? {
        when (mode) {
            // A null element in data throws here.
            0, 2 -> return data[position]!!
            else -> return crowned[position]
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val vi: LayoutInflater = (activity.layoutInflater)
        var rowView: View? = convertView
        when (mode) {
            0 -> {
                if (rowView == null)
                    rowView = vi.inflate(R.layout.list_topic_item, parent, false)

                val title: TextView = rowView!!.findViewById(R.id.text)

                val crown: ImageView = rowView.findViewById(R.id.crown)

                val subTopic = (data[position]) as UserSubTopicData
                val subTopicId = subTopic.subTopic ?: ""
                var metadata: PracticeSubTopicWithMetadata? = null
                // This is a linear scan of every subtopic in the library for the first key match;
                // no match leaves metadata null and the subtopic counted as not obsolete.
                for (item in PracticeApp.appInstance.practiceSubjectLibrary.allSubTopics) {
                    if (item.subTopic.key == subTopicId) {
                        metadata = item
                        break
                    }
                }
                // A topic that is not found counts as not obsolete.
                var topicObsolete =
                    PracticeApp.appInstance.practiceSubjectLibrary.getTopicById((subjectId as String?) ?: "")?.obsolete
                        ?: false

                var subTopicObsolete = metadata?.subTopic?.obsolete ?: false
                // When the topic is found, its subtopic with this row's key overrides the metadata
                // flag.
                PracticeApp.appInstance.practiceSubjectLibrary.getTopicById((subjectId as String?) ?: "")?.apply {
                    subTopicObsolete = subTopicByKey(subTopicId)?.obsolete ?: subTopicObsolete
                }
                // Obsolete status outranks the crown: an obsolete topic or subtopic shows
                // status_new even when crowned is true.
                if (topicObsolete || subTopicObsolete) {
                    crown.setImageResource(R.drawable.status_new)
                } else if (crowned[position] as Boolean) {
                    crown.setImageResource(R.drawable.crown)
                } else {
                    crown.setImageResource(R.drawable.crown_none)
                }

                val t = (topics as ArrayList<PracticeTopic>)
                // The title is null when this row's topic has no subtopic with the key.
                title.text = t[position].subTopicByKey(subTopicId)?.displayName(activity)
            }
            2 -> {
                if (rowView == null)
                    rowView = vi.inflate(R.layout.list_topic_item, parent, false)

                val title: TextView = rowView!!.findViewById(R.id.text)
                val crown: ImageView = rowView.findViewById(R.id.crown)
                // Topic rows hide the crown image and show only the topic's display name.
                crown.visibility = View.GONE
                title.text = (data[position] as PracticeTopic).displayName(activity)
            }
            else -> {
                if (rowView == null)
                    rowView = vi.inflate(R.layout.quiz_history_list_item, parent, false)

                val quizType: TextView = rowView!!.findViewById(R.id.quiz_type)
                val score: TextView = rowView.findViewById(R.id.score)
                val date: TextView = rowView.findViewById(R.id.date)
                val topics: TextView = rowView.findViewById(R.id.topic)

                val quizList: ArrayList<UserQuizData> = subjectId as ArrayList<UserQuizData>

                val quizTypeValue = (quizList[position] as UserQuizData).quizType
                var quizTypeString = ""

                if (!quizTypeValue.equals("")) {
                    quizType.visibility = View.VISIBLE
                    when (quizList[position].quizType) {
                        QuizType.PopQuiz -> {
                            quizTypeString =
                                String.format(activity.resources.getString(R.string.quiz_history_type_pop_quiz))
                        }
                        QuizType.Custom -> {
                            quizTypeString =
                                String.format(activity.resources.getString(R.string.quiz_history_type_custom))
                        }
                        QuizType.Regular -> {
                            quizTypeString =
                                String.format(activity.resources.getString(R.string.quiz_history_type_regular))
                        }
                        else -> {}
                    }
                    // Types other than PopQuiz, Custom and Regular leave the label empty.
                    quizType.text = quizTypeString

                }

                topics.text = crowned[position] as String
                val dateString = (data[position] as Date?)?.let { DateFormat.getDateInstance().format(it) } ?: ""
                // A formatted date containing a comma is split there onto two lines, and any part
                // after a second comma is dropped. Otherwise, three or more space-separated words
                // show the first two, then the third on a new line. Fewer words show only the
                // first.
                val temp = dateString.split(",")

                if (temp.size > 1)
                    date.text = temp[0] + "\n" + temp[1]
                else {
                    val temp2 = dateString.split(" ")
                    if (temp2.size > 2)
                        date.text = temp2[0] + " " + temp2[1] + "\n" + temp2[2]
                    else
                        date.text = temp2[0]
                }

                // The score is truncated, not rounded: 87.9 shows as "87%".
                score.text = (this.topics as ArrayList<Double>)[position].toInt().toString() + "%"
            }
        }
        return rowView
    }
}
