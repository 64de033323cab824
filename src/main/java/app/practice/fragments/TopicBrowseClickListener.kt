/*
 * Handles the two buttons of SubTopicListFragment, reading its ids and homeFragment when clicked.
 * Kind 0 closes the browse screen through the parent. Any other kind goes to the subscription
 * screen while ads are shown. Otherwise it opens custom quiz creation for the topic and logs it.
 */
package app.practice.fragments

import android.content.Intent
import android.view.View
import app.practice.ui.SubscriptionLauncher
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.CreateCustomQuizActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

class TopicBrowseClickListener(val fragment: SubTopicListFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Does nothing if no Listener parent was found on attach. The cast throws if the
                // host is not a HomeFragment.
                fragment.homeFragment?.let { (it as HomeFragment).popBrowseFragment(true) }
            }
            else -> {
                val activity = fragment.getSafeActivity()
                activity?.let {
                    val fragment = fragment
                    // Same ads flag that onResume uses to choose the locked icon for this button.
                    if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds) {
                        val subscriptionActivity = fragment.getSafeActivity()
                        subscriptionActivity?.let {
                            SubscriptionLauncher.startSubscription(
                                it,
                                "LockedCustomQuiz",
                                listOf("TopicBrowse"),
                                0,
                                fragment.subjectId,
                                fragment.topicId
                            )
                        }
                    } else {
                        val topicId = fragment.topicId
                        val subjectId = fragment.subjectId
                        val intent = Intent(it, CreateCustomQuizActivity::class.java)
                        // Only the topic id is passed to the activity. The subject id is used only
                        // for the log entry below.
                        intent.putExtra("TOPIC_ID", topicId)
                        it.startActivity(intent)
                        // Logged after the activity is started. Nothing is logged on the
                        // subscription path.
                        PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                            LogActivityTypes.Practice, "CreateCustomQuiz",
                            subject = subjectId, topic = topicId
                        )

                    }
                }
            }
        }
    }
}
