/*
 * Runs one of many completion handlers for bolts tasks, chosen by the integer kind passed at
 * construction, and casts target to the type that handler expects. A caller builds one with a kind
 * and its receiver and passes it to a task's continuation method, so then runs once the task
 * settles. Some branches only post a runnable to the receiver's activity UI thread. Others write
 * results straight into the receiver's state, such as a problem session, a locked cache or a
 * notification flag, or post system notifications. The return value is Unit, null, an empty string
 * or the settled task itself, depending on the branch.
 */
package app.practice.ui

import android.app.NotificationManager
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.text.BidiFormatter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.CreateCustomQuizActivity
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.practice.helpers.NotificationCheckerWorker
import com.dralaro.practice.model.CachedDataRepository
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.practice.model.UserNotificationsDataRepository
import com.dralaro.symbolablibrary.models.IPersistence
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.SearchHistory
import com.dralaro.symbolablibrary.models.UserAccountModel
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.UserNotification
import com.dralaro.symbolablibrary.models.userdata.UserNotificationType
import com.dralaro.symbolablibrary.ui.adapters.ActivityInformationPageFragmentInteractionListener
import com.dralaro.symbolablibrary.utils.AndroidApiHelper
import com.dralaro.symbolablibrary.utils.DralaroBlurringView
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.dispatch.PracticeHelper
import app.listeners.DispatchRunnable
import app.camera.FragmentUiRunnable
import app.camera.PracticeGroupsFragment
import app.camera.PracticeTopicsFragment
import app.practice.fragments.PracticeSubjectFragment
import app.practice.fragments.DashboardUpdate
import app.practice.fragments.SubTopicListFragment
import org.koin.core.context.GlobalContext
import bolts.Continuation
import bolts.Task
import java.util.Calendar
import java.util.Date

/**
 * The kind and target must agree. Each branch casts target to one fixed type, so a mismatched pair
 * fails with a ClassCastException when the task completes, not when the object is built.
 */
class SuspendBlock<T>(
    val kind: Int,
    val target: Any
) : Continuation<T, Any?> {

    /**
     * This is called with the settled task, which may be faulted. Exceptions thrown here,
     * including the rethrow in kind 1, fault the task that the continuation produces.
     */
    @Throws(Exception::class)
    override fun then(result: Task<T>): Any? {
        when (kind) {
            0 -> {
                // Kind 0 handles custom quiz creation. On failure it records the error and shows
                // feedback on the UI thread through ToastOrRecreateTask with mode 0. If the
                // activity is no longer available, it does nothing and returns null.
                if (result.isFaulted()) {
                    val receiver = target as CreateCustomQuizActivity
                    FirebaseCrashlytics.getInstance().recordException(result.getError())
                    val safeActivity = receiver.getSafeActivity()
                    if (safeActivity != null) {
                        safeActivity.runOnUiThread(ToastOrRecreateTask(safeActivity, 0))
                        return Unit
                    }
                    return null
                }
                val receiver = target as CreateCustomQuizActivity
                val response = result.getResult() as com.dralaro.symbolablibrary.models.userdata.UserQuizData
                // On success the returned quiz data starts the quiz, and the creating activity is
                // finished so it does not stay in the back stack.
                PracticeHelper.startQuiz(receiver, response, null, true)
                receiver.finish()
                return Unit
            }
            1 -> {
                // Kind 1 loads a problem. On success, dirty becomes true only when the holder
                // carries a plot, the holder is stored, and lastTickMillis is set to now so
                // elapsed time is measured from the moment the problem arrived.
                if (!result.isFaulted()) {
                    val receiver = target as ProblemSession
                    val result2 = result.getResult() as PracticeProblemHolder
                    result2.problem
                    receiver.dirty = (result.getResult() as PracticeProblemHolder).plot != null
                    receiver.problemHolder = result.getResult() as PracticeProblemHolder
                    val receiver2 = receiver.timePassed
                    receiver2.lastTickMillis = Date().time
                    return ""
                }
                (target as ProblemSession).problemHolder = null
                throw result.getError()
            }
            2 -> {
                // Kinds 2, 3, 8 and 10 only move the task result onto the UI thread. When the
                // fragment has no live activity, nothing is posted and null is returned.
                val receiver = target as PracticeGroupsFragment
                val activity = receiver.getSafeActivity()
                if (activity != null) {
                    activity.runOnUiThread(DispatchRunnable(11, receiver, result))
                    return Unit
                }
                return null
            }
            3 -> {
                val receiver = target as PracticeTopicsFragment
                val activity = receiver.getSafeActivity()
                if (activity != null) {
                    activity.runOnUiThread(DispatchRunnable(12, receiver, result))
                    return Unit
                }
                return null
            }
            4 -> {
                // Kinds 4 through 7 delegate to the receiver type's own completion handler and
                // return whatever it returns.
                return SearchHistory.onTaskCompleted(target as SearchHistory, result)
            }
            5 -> {
                return UserAccountModel.onTaskCompleted(target as UserAccountModel, result)
            }
            6 -> {
                return ActivityInformationPageFragmentInteractionListener.onTaskCompleted(target as ActivityInformationPageFragmentInteractionListener, result)
            }
            7 -> {
                return DralaroBlurringView.onTaskCompleted(target as DralaroBlurringView, result)
            }
            8 -> {
                val receiver = target as HomeFragment
                val activity = receiver.getSafeActivity()
                if (activity != null) {
                    activity.runOnUiThread(com.dralaro.symbolablibrary.models.DispatchRunnable(7, result, receiver))
                    return Unit
                }
                return null
            }
            9 -> {
                // Kind 9 gives the dashboard data to the search adapter, if there is one, and
                // refreshes it on the adapter's activity thread. This happens even when the data
                // is null, which clears the adapter's copy.
                val receiver = target as PracticeSubjectFragment
                val receiver2 = receiver.searchAdapter
                if (receiver2 != null) {
                    receiver2.dashboardData = result.getResult() as PracticeDashboardData?
                    val receiver3 = DashboardUpdate(receiver2, 2)
                    receiver2.activity.runOnUiThread(receiver3)
                }
                val dData = result.getResult() as PracticeDashboardData?
                if (dData == null) {
                    return Unit
                }
                // This walks every subject and every topic, skipping null subjects, null topic
                // maps and null topics. One attempted topic is enough to set isFirstTimePractice
                // to false, and this code never sets it back to true.
                val keyIterator = dData.subjectTree.keys.iterator()
                while (keyIterator.hasNext()) {
                    val subject = dData.subjectTree.get(keyIterator.next())
                    if (subject == null)
                        continue
                    val topics = subject.topics
                    if (topics == null)
                        continue
                    val keyIterator2 = topics.keys.iterator()
                    while (keyIterator2.hasNext()) {
                        val topic = topics.get(keyIterator2.next())
                        if (topic != null && topic.isAttempted) {
                            val receiver3 = receiver.persistenceLazy.value as Persistence
                            receiver3.isFirstTimePractice = false
                        }
                    }
                }
                // The fragment refresh is posted only when an activity exists, but Unit is
                // returned either way.
                val activity = receiver.getSafeActivity()
                if (activity != null) {
                    activity.runOnUiThread(FragmentUiRunnable(29, receiver))
                    return Unit
                }
                return Unit
            }
            10 -> {
                val receiver = target as SubTopicListFragment
                val activity = receiver.getSafeActivity()
                if (activity != null) {
                    activity.runOnUiThread(com.dralaro.symbolablibrary.models.DispatchRunnable(8, receiver, result))
                    return Unit
                }
                return null
            }
            11 -> {
                // Kind 11 turns fetched notification info into system notifications. A cancelled
                // worker returns first, before the result is read. A faulted fetch is recorded and
                // then ignored.
                val receiver = target as NotificationCheckerWorker
                val taskSource = receiver.taskSource
                if (taskSource != null && taskSource.getToken().isCancellationRequested()) {
                    return Unit
                }
                if (result.isFaulted()) {
                    FirebaseCrashlytics.getInstance().recordException(result.getError())
                    return Unit
                }
                val notificationInfo = result.getResult() as NotificationInfo
                val notifications = notificationInfo.notifications
                // Only assignment and quiz notifications that are still unseen are considered.
                // They are sorted by date, oldest first.
                val postedTypes = listOf(UserNotificationType.Assignment, UserNotificationType.Quiz)
                val posted = notifications.filter { candidate ->
                    postedTypes.contains(candidate.type)
                }
                val persistence = GlobalContext.get().get<IPersistence>()
                // With no stored id, the empty default is used. In that case the lookup below can
                // only match a notification whose id is also empty.
                val lastNotifiedId = persistence.lastNotificationReceive ?: ""
                val unseen = posted.filter { candidate -> !candidate.seen }
                unseen.size
                val sortedWith = unseen.sortedWith(compareBy<UserNotification> { it.date })
                sortedWith.size
                val firstOrNull = unseen.find { candidate ->
                    candidate.id == lastNotifiedId
                }
                for (item in sortedWith) {
                    item.id
                    item.str1
                    item.str2
                }
                // Example: the sorted ids are [a, b, c, d, e] and the last notified id is b.
                // dropWhile gives [b, c, d, e] and drop(1) gives [c, d, e]. If the stored id is
                // not among the unseen items, the whole sorted list is kept.
                var list = sortedWith
                if (firstOrNull != null) {
                    firstOrNull.id
                    // Keep only the notifications that follow the last one already shown
                    list = sortedWith.dropWhile { candidate ->
                        lastNotifiedId != candidate.id
                    }.drop(1)
                }
                list.size
                // At most the three newest candidates are notified per run. index makes each
                // notification id in this pass distinct.
                val takeLast = list.takeLast(3)
                for ((index, toNotify) in takeLast.withIndex()) {
                    val id2 = toNotify.id
                    // Items without an id are skipped and do not advance the stored last-notified
                    // id.
                    if (id2 == null)
                        continue
                    val context = receiver.applicationContext
                    val template = toNotify.template
                    val resource = toNotify.templateLookup.get(template) as Int
                    val url = toNotify.url
                    // Message text is built only for notifications that have a URL. Without a URL
                    // no system notification is posted, but the id is still recorded below.
                    val spannableStringBuilder = if (url != null) {
                        PracticeApp.appInstance.practiceSubjectLibrary
                        val parsedUrl = PracticeSubjectLibrary.parseUrl(url)
                        var subTopicString = parsedUrl?.subTopic
                        var topicText = toNotify.str1 ?: ""
                        val language = GlobalContext.get().get<IPersistence>().latestSupportedLanguage ?: "en"
                        val localContext = receiver.appContext
                        // The first placeholder is resolved in this order: subtopic translation
                        // for the current language, then the subtopic's displayName, then the raw
                        // subtopic key. If the URL does not parse or has no subtopic, it stays
                        // str1.
                        if (subTopicString != null) {
                            // parsedUrl cannot be null here, because subTopicString was read
                            // through parsedUrl?.subTopic.
                            val subTopic = parsedUrl!!.topic.subTopicByKey(subTopicString)
                            val subTopicTranslations = subTopic?.translations
                            val translated = if (subTopic != null && subTopicTranslations != null) {
                                subTopicTranslations.get(language)
                            } else {
                                null
                            }
                            if (translated == null) {
                                val fallbackSubTopic = parsedUrl.topic.subTopicByKey(subTopicString)
                                val displayName = fallbackSubTopic?.displayName(localContext)
                                if (displayName != null) {
                                    subTopicString = displayName
                                }
                            }
                            else {
                                subTopicString = translated
                            }
                            topicText = subTopicString
                        }
                        val topicTranslations = parsedUrl?.topic?.translations
                        var topicName = if (parsedUrl != null && topicTranslations != null) {
                            topicTranslations.get(language)
                        } else {
                            null
                        }
                        // The second placeholder falls back from the topic translation to str2,
                        // then to the topic's displayName, then to an empty string.
                        if (topicName == null) {
                            if (toNotify.str2 != null) {
                                topicName = toNotify.str2
                            } else {
                                topicName = parsedUrl?.topic?.displayName(localContext) ?: ""
                            }
                        }
                        // A URL that points at a question always uses str1 for the first
                        // placeholder, overriding any subtopic name.
                        if (parsedUrl?.question != null) {
                            topicText = toNotify.str1 ?: ""
                        }
                        val resources = context.resources
                        // unicodeWrap isolates each inserted name, so right-to-left text does not
                        // reorder the surrounding template text.
                        val bidiFormatter = BidiFormatter.getInstance()
                        val format = String.format(
                            resources.getString(resource),
                            bidiFormatter.unicodeWrap(topicText),
                            bidiFormatter.unicodeWrap(topicName))
                        val builder = SpannableStringBuilder()
                        val spannableString = SpannableString(format)
                        spannableString.setSpan(ForegroundColorSpan(
                            context.getColor(2131034150)),
                            0,
                            spannableString.length,
                            33)
                        builder.append(spannableString)
                        builder
                    } else null
                    if (spannableStringBuilder != null) {
                        val string3 = context.getString(2131886801)
                        // The current time in milliseconds, truncated to Int, plus index serves as
                        // both the notification id and the channel id. So each posted notification
                        // gets its own channel on API 26 and above.
                        val i = System.currentTimeMillis().toInt() + index
                        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val sdkInt = Build.VERSION.SDK_INT
                        // Android 8.0 (API 26) and later require a channel to exist before a
                        // notification that names it is shown.
                        if (sdkInt >= 26) {
                            AndroidApiHelper.doNothing()
                            val notificationChannel = AndroidApiHelper.createDefaultChannel(i.toString())
                            notificationChannel.description = string3
                            AndroidApiHelper.enableBadge(notificationChannel)
                            systemService.createNotificationChannel(notificationChannel)
                        }
                        val notificationBuilder = NotificationCompat.Builder(context, i.toString())
                            .setContentTitle(context.getString(2131886859))
                            .setContentText(spannableStringBuilder)
                            .setPriority(1)
                        notificationBuilder.setSmallIcon(2131165608)
                        if (sdkInt >= 26) {
                            notificationBuilder.setColor(context.getColor(2131034976))
                        }
                        // Tapping the notification opens NotificationActivity with its parent
                        // stack, and auto-cancel removes the notification once tapped.
                        val cIntent = Intent(context, NotificationActivity::class.java)
                        val create = TaskStackBuilder.create(context)
                        create.addNextIntentWithParentStack(cIntent)
                        notificationBuilder.setContentIntent(create.getPendingIntent(0, 134217728))
                        notificationBuilder.setAutoCancel(true)
                        val notification2 = notificationBuilder.build()
                        systemService.notify(i, notification2)
                    }
                    // This is written for each processed item, so after the loop it holds the id
                    // of the newest handled notification. The next run resumes after that id.
                    persistence.lastNotificationReceive = id2
                }
                return Unit
            }
            12 -> {
                // Kind 12 completes a cache refresh. The receiver's lock guards cachedValue,
                // expiresAt and cachedTask together, so readers that take the same lock never see
                // a value paired with an old expiry.
                val receiver = target as CachedDataRepository<Any?>
                val receiver2 = receiver.lock
                receiver2.lock()
                try {
                    // A successful result is cached until now plus cacheDuration. A failure clears
                    // the cached value, and expiresAt is left as it was.
                    if (!result.isFaulted()) {
                        receiver.cachedValue = result.getResult()
                        val calendar = Calendar.getInstance()
                        // Cache duration is given in seconds
                        calendar.add(13, receiver.cacheDuration)
                        val expiresAt = calendar.getTime()
                        receiver.expiresAt = expiresAt
                        expiresAt.getTime()
                    } else {
                        receiver.cachedValue = null
                    }
                    // The in-flight task is cleared in both cases, so the next request starts a
                    // new fetch instead of reusing this one.
                    receiver.cachedTask = null
                    // The settled task itself is returned so callers can chain on it. The finally
                    // block releases the lock even if storing the result throws.
                    return result
                } finally {
                    receiver2.unlock()
                }
            }
            else -> {
                // Every other kind handles a seen flag from notification info. The event fires
                // whenever the stored hasNotifications differs from the new value, including the
                // first time, when it is still null. Example: stored true and new false fires;
                // stored false and new false does not.
                val gettedValue = (result.getResult() as NotificationInfo).getSeen()
                val receiver = target as UserNotificationsDataRepository
                if ((!gettedValue && receiver.hasNotifications == null) ||
                    receiver.hasNotifications != gettedValue) {
                    receiver.TAG
                    PracticeApp.appInstance.eventListener.notifyObservers("ChangeFromSeenToUnseen")
                }
                // The new value is stored whether or not the event fired, and the task is returned
                // unchanged.
                receiver.hasNotifications = gettedValue
                return result
            }
        }
    }
}
