/*
 * Turns a tap on a dashboard list row into navigation, with the action given at construction
 * choosing how the tapped row is read. Actions 0 and 1 read a UserSubTopicData from the owner's
 * current dashboardAdapter and open a subtopic summary; action 1 also works out whether that
 * subtopic is obsolete. Any other action reads a notification from the owner's practicedData and
 * then opens the subscription screen, builds a quiz through the network client, or starts an
 * assignment. Positions are used directly as indexes into those owner lists, so they must match
 * the list the tapped adapter is showing.
 */
package app.camera

import app.dispatch.PracticeHelper
import app.practice.ui.AppUtils2
import app.practice.ui.SubscriptionLauncher

import android.view.View
import android.widget.AdapterView

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.PracticeSubTopicWithMetadata
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * The owner is kept for the whole life of the listener, so each tap reads the fragment's lists and
 * adapter as they are at tap time rather than as they were when the listener was built.
 */
public class DashboardItemClickListener : AdapterView.OnItemClickListener {

    val owner: PracticeSummaryFragment
    /**
     * 0 and 1 select the two subtopic branches; every other value selects the notification branch.
     */
    val action : Int

    constructor(owner: PracticeSummaryFragment, action: Int)
            : super() {
        this.owner = owner
        this.action = action
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(action) {
            // Each step of this chain (activity, row data, id, subTopic key, topic, subject id)
            // ends the tap silently when its value is null, so the summary opens only when all are
            // present. A row whose element is some other non-null type makes the cast throw.
            0 -> {
                owner.getSafeActivity()?.let { activity ->
                    (owner.dashboardAdapter?.data?.get(position) as UserSubTopicData?)?.let { data ->
                        data.id?.let { subTopicId ->
                            val topicId = data.topic
                            val subTopicKey = data.subTopic
                            if (subTopicKey != null) {
                                // The topic is looked up by the row's own topic id, not the
                                // owner's, so rows from different topics each resolve their own
                                // subject.
                                val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId)
                                topic?.subjectIdForTopicList?.let { subjectId ->
                                    AppUtils2.startSubtopicSummary(
                                        activity, subTopicId, topicId, subTopicKey,
                                        subjectId, false
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Needs a URL that parses to a subtopic, and the summary opens only if the row also
            // has an id and the parsed URL has a topic key. A missing subject id falls back to an
            // empty string instead of stopping the tap.
            1 -> {
                owner.getSafeActivity()?.let { activity ->
                    val userSubTopicData = owner.dashboardAdapter?.data?.get(position) as UserSubTopicData?
                    userSubTopicData?.url?.let {
                        val urlItems = PracticeSubjectLibrary.parseUrl(it)
                        urlItems?.subTopic?.let { subtopic ->
                            val subjectId =
                                urlItems?.topic?.subjectIdForTopicList ?: ""
                            val userSubTopicData1 =
                                owner.dashboardAdapter?.data?.get(position) as UserSubTopicData?
                            if (userSubTopicData1?.id != null) {
                                val subTopicKey = userSubTopicData1.subTopic

                                var mSubTopicWithMetadata: PracticeSubTopicWithMetadata? = null
                                // Linear search that keeps the first subtopic whose key equals the
                                // row's key. With duplicate keys across topics, the earliest in
                                // allSubTopics wins; with no match it stays null.
                                for (subTopicMetadata in PracticeApp.appInstance.practiceSubjectLibrary.allSubTopics) {
                                    if (subTopicMetadata.subTopic.key == subTopicKey) {
                                        mSubTopicWithMetadata = subTopicMetadata
                                        break
                                    }
                                }

                                // This reads the owner's topic, not the row's topic, and a topic
                                // id the library cannot resolve counts as not obsolete. Example:
                                // parent true and child false gives true in the call below.
                                val isParentObsolete: Boolean =
                                    PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(
                                        owner.topicId
                                    )?.obsolete ?: false
                                val topic: PracticeTopic? = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(
                                    owner.topicId
                                )
                                // First uses the subtopic with this key under the owner's
                                // topic. If that is null it uses the metadata found by key, and
                                // otherwise false. It is then ORed with the parent's flag, so an
                                // obsolete parent marks the child obsolete.
                                val isObsolete =
                                    topic?.subTopics?.firstOrNull { it.key == subTopicKey }?.obsolete
                                        ?: mSubTopicWithMetadata?.subTopic?.obsolete
                                        ?: false
                                // Both the id and the parsed topic key must be present here;
                                // otherwise nothing opens, even though the obsolete flags were
                                // already computed.
                                userSubTopicData1.id?.let { subTopicId ->
                                    urlItems?.topic?.key?.let { topicKey ->
                                        AppUtils2.startSummaryWithType(
                                            activity,
                                            subTopicId,
                                            topicKey,
                                            subtopic,
                                            SummaryType.SUB_TOPIC,
                                            subjectId,
                                            null,
                                            isParentObsolete || isObsolete
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // This indexes practicedData directly, so it relies on the tapped list showing
                // that same list. DashboardUpdateTask gives the filtered list both to the owner
                // and to the to-do adapter.
                val userNotification = owner.practicedData[position]
                userNotification.url?.let { url ->
                    val urlItems = PracticeSubjectLibrary.parseUrl(url)
                    urlItems?.let { items ->
                        if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplayAds) {
                            owner.getSafeActivity()?.let { activity ->
                                SubscriptionLauncher.startSubscription(
                                    activity,
                                    "QuizFromToDoList",
                                    listOf("Overview"),
                                    0,
                                    owner.subjectId,
                                    owner.topicId
                                )
                            }
                        } else {
                            val quiz = items.question
                            if (quiz != null) {
                                // A missing problem number is sent as an empty string. The result
                                // goes to QuizResultCallback, which receives the owner and the
                                // parsed items.
                                PracticeApp.appInstance.networkClient.createQuizFromQuizNotification(quiz, items.problemNumber ?: "")
                                    .continueWith(QuizResultCallback(owner, items))
                            } else {
                                // Without a question, an assignment starts only when the URL
                                // carries a subtopic and the notification has an id; in every
                                // other case the tap does nothing.
                                val subTopicKey = items.subTopic
                                if (subTopicKey != null) {
                                    owner.getSafeActivity()?.let { activity ->
                                        userNotification.id?.let { notificationId ->
                                            PracticeHelper.startAssignment(
                                                activity, items.topic.key, subTopicKey, notificationId
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
