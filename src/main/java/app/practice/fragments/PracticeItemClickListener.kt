/*
 * Handles row taps for both lists in PracticeSubjectFragment, with mode choosing the path. Mode 0
 * opens a topic from the browse list through the host HomeFragment, and any other mode reads the
 * tapped search result from the search adapter. A search result that is a topic hides the soft
 * keyboard and pushes the topic fragment with the Search source. A subtopic either opens the
 * subscription flow, when it is locked and ads are shown, or logs the choice and starts practice.
 * Each path returns early if the fragment has no callback or no activity.
 */
package app.practice.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import app.dispatch.PracticeHelper
import app.practice.ui.SubscriptionLauncher
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.practice.model.PracticeSubTopicWithMetadata
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

public class PracticeItemClickListener(val fragment: PracticeSubjectFragment, private val mode: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(mode) {
            0 -> {
                val callback = fragment.callback ?: return
                // The subject is looked up again from the library by the fragment's subjectIndex,
                // and the row position is used directly as an index into its availableTopics, so
                // the browse rows must follow that list's order.
                val subject = PracticeApp.appInstance.practiceSubjectLibrary.allSubjects[fragment.subjectIndex]
                val topic = subject.availableTopics[position]
                (callback as HomeFragment).pushTopicFragment(subject.key, topic.key, HomeFragment.PushTopicFragmentSource.Browse)
            }
            else -> {
                val item = fragment.searchResults.adapter.getItem(position)
                // Items of any other type fall through this when, and the tap does nothing.
                when (item) {
                    is PracticeTopic -> {
                        // A topic with no subjectIdForTopicList is ignored, since
                        // pushTopicFragment needs a subject key.
                        val subjectKey = item.subjectIdForTopicList ?: return
                        val callback = fragment.callback ?: return
                        val homeFragment = callback as HomeFragment

                        // Hide the keyboard before leaving the search results
                        val imm = homeFragment.getSafeActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        if (imm != null) {
                            homeFragment.getSafeActivity()?.currentFocus?.windowToken?.let { token ->
                                imm.hideSoftInputFromWindow(token, 0)
                            }
                        }

                        homeFragment.pushTopicFragment(subjectKey, item.key, HomeFragment.PushTopicFragmentSource.Search)
                    }
                    is PracticeSubTopicWithMetadata -> {
                        val activity = fragment.getSafeActivity() ?: return

                        // Locked subtopics are gated only while ads are shown, and the early
                        // return skips both the log and the start of practice.
                        if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds && item.isLocked) {
                            // The subject key comes from the hosting fragment, while the topic and
                            // subtopic keys come from the tapped item.
                            SubscriptionLauncher.startSubscription(activity, "ClickedLockedSubtopicSearch", listOf("MainPageSearch"), 0, fragment.subject.key, item.topicId, item.subTopic.key)
                            return
                        }

                        PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                            LogActivityTypes.Practice,
                            "SelectSubTopic",
                            "Search",
                            subject = item.subjectId,
                            topic = item.topicId,
                            subTopic = item.subTopic.key
                        )

                        // Logging happens before practice starts, so every opened subtopic from
                        // search is recorded with its subject, topic and subtopic keys.
                        PracticeHelper.startPractice(activity, item.topicId, item.subTopic.key, false)
                    }
                }
            }
        }
    }
}
