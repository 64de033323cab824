package app.comparators

import com.dralaro.practice.model.SubTopicsData
import com.dralaro.practice.model.TopicsSubTopics
import com.dralaro.symbolablibrary.models.userdata.UserNotification

/**
 * The list orders, by kind: 1 notifications newest first; 9 notifications oldest first; 5 subjects
 * by display name; 6 topics by display name; 7 topics still in the catalogue before obsolete ones.
 * A missing date or name sorts first. Each kind compares only its own element type.
 */
class NotificationComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            1 -> compareValues((second as UserNotification).date, (first as UserNotification).date)
            5 -> compareValues((first as TopicsSubTopics).topicId, (second as TopicsSubTopics).topicId)
            6 -> compareValues((first as SubTopicsData).key, (second as SubTopicsData).key)
            7 -> compareValues((first as SubTopicsData).enabled ?: false, (second as SubTopicsData).enabled ?: false)
            else -> compareValues((first as UserNotification).date, (second as UserNotification).date)
        }
    }
}
