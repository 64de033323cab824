/*
 * Starts the search for the subtopic after currentIndex: it loads dashboard data, hands it to
 * NextUnfinishedSubTopicProvider and passes the resulting index to SubTopicCallback, both with the
 * same mode; modes other than 0 and 1 do nothing.
 */
package app.practice.ui

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import kotlin.jvm.internal.Ref

class SubTopicRunnable(private val currentIndex: Int, private val activityType: Int, private val currentSession: ProblemSession, private val currentTopic: PracticeTopic, private val currentActivity: LanguageSensitiveActivity) : Runnable {

    override fun run() {

        val nextIndex = Ref.IntRef()
        // Wraps to the start: index 3 of 4 gives 0, and -1 gives 0; an empty subtopic list makes
        // the modulo throw ArithmeticException.
        nextIndex.element = (currentIndex + 1) % currentTopic.subTopics.size

        when (activityType) {
            0 -> {
                PracticeApp.appInstance.dashboardRepository.orFetch().onSuccess(NextUnfinishedSubTopicProvider(currentTopic, nextIndex, currentTopic.subTopics.size, currentIndex, 0)).onSuccess(SubTopicCallback(currentIndex, 0, currentSession, currentTopic, currentActivity))
            }
            1 -> {
                PracticeApp.appInstance.dashboardRepository.orFetch().onSuccess(NextUnfinishedSubTopicProvider(currentTopic, nextIndex, currentTopic.subTopics.size, currentIndex, 1)).onSuccess(SubTopicCallback(currentIndex, 1, currentSession, currentTopic, currentActivity))
            }
        }
    }
}
