/*
 * Adapts one practice subtopic to the PracticeSession interface. The constructor resolves the
 * topic and subtopic with fallbacks and wires a progress adapter to the shared problemStore. The
 * nullable problemHolder is assigned from outside and feeds most of the overrides, each of which
 * returns a fixed default while it is null. getResultAt requests a problem from the network
 * client, and reset pushes the current holder into problemStore and refreshes the adapter.
 */
package app.practice.ui

import android.app.Activity
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.model.PracticeSubTopic
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.UserProblemData
import bolts.Task
import adapters.ItemInteractionCallback

class ProblemSession : PracticeSession {

    val topic: PracticeTopic

    val subTopic: PracticeSubTopic

    val adapter: PracticeProgressAdapter

    val problemStore = ItemInteractionCallback()

    val timePassed: ElapsedTimer

    var problemHolder: PracticeProblemHolder? = null

    val activity: Activity

    override fun isCompleted(): Boolean
        = false

    /**
     * Looks up the subtopic's translation for the app's selected language, so a language without
     * an entry can yield null.
     */
    override fun getSessionId(): String?
        = subTopic.translations[PracticeApp.appInstance.language.selectedLanguageFallingBackToSupportedLanguage(activity)]

    override fun getCorrectCount(): Int
        = problemHolder?.index ?: -1

    override fun isFinished(): Boolean
        = problemHolder?.isFav ?: false

    override fun isOffline(): Boolean
        = false

    override fun isSkipped(): Boolean
        = problemHolder?.isWorkedOn ?: false

    override fun isTimed(): Boolean
        = if(problemHolder != null) problemHolder!!.correctCount >= problemHolder!!.requiredCorrect else false

    override fun getProgressModel(): PracticeProgressAdapter = adapter

    override fun getSubject(): String
        = topic.key

    override fun getTotalCount(): Int
        = -1

    var dirty: Boolean = false

    constructor(activity: Activity, topicIdInput: String, subTopicIdInput: String, timePassedBetweenEvents: ElapsedTimer) {
        this.activity = activity

        this.timePassed = timePassedBetweenEvents

        // Look the topic up by id, then by page, and fall back to the first known topic.
        val maybeTopic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicIdInput)
        val newTopic = maybeTopic ?: PracticeApp.appInstance.practiceSubjectLibrary.getTopicByPage(topicIdInput) ?: PracticeApp.appInstance.practiceSubjectLibrary.allTopics.first()

        this.topic = newTopic
        // Falls back to the first subtopic when the key is unknown; first() throws
        // NoSuchElementException on an empty list, as it does for allTopics above.
        this.subTopic = topic.subTopicByKey(subTopicIdInput) ?: topic.subTopics.first()

        this.adapter = PracticeProgressAdapter(activity, problemStore)
    }

    override fun getResultAt(index: Int): Task<*> {
        val topic = this@ProblemSession.topic
        // A topic without a list subject id is requested with an empty string.
        val topicKey = topic.subjectIdForTopicList ?: ""

        return PracticeApp.appInstance.networkClient.getPracticeProblem(topicKey, topic.key, subTopic.key, index, PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplaySteps).continueWith(SuspendBlock(1, this))
    }

    /**
     * correctCount here is the holder's index, so index 3 with 5 problems gives 3 < 4, true; index
     * 4 gives false; and no holder gives -1 < -1, false.
     */
    override fun isRetry(): Boolean
        = correctCount < (problemHolder?.totalProblems ?: 0) - 1

    override fun hasNext(): Boolean = isRetry

    override fun setInPractice(value: Boolean) {
        problemHolder?.let { p ->
            p.isFav = value
        }
    }

    override fun getProblemData(): UserProblemData?
        = problemHolder?.problem

    override fun reset() {
        problemHolder?.let { p ->
            problemStore.problemHolder = p
            adapter.notifyDataSetChanged()
        }
    }
}
