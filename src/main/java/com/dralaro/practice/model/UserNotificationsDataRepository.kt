/*
 * Caches notification info through CachedDataRepository and, after each successful fetch chained
 * onto the previous task, records whether any notifications arrived.
 */
package com.dralaro.practice.model

import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import bolts.Task

class UserNotificationsDataRepository(
    app: PracticeApp,
    filename: String,
    expirationTimeMinutes: Int,
    downloadFn: () -> Task<NotificationInfo>
) : CachedDataRepository<NotificationInfo>(app, filename, expirationTimeMinutes, downloadFn) {

    var hasNotifications: Boolean? = null

    override fun chainFetch(previousTask: Task<NotificationInfo>): Task<NotificationInfo> {
        return super.chainFetch(previousTask).onSuccessTask {
            // A null result or null list counts as false, and the value stays null until the first
            // successful fetch.
            hasNotifications = it.result?.notifications?.isNotEmpty() ?: false
            it
        }
    }

    companion object
}
