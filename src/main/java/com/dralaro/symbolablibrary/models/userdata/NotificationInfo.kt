/*
 * Holds current and earlier notifications, and both lists start empty. getSeen is true only when
 * every item in both lists is seen, so it is also true when both lists are empty.
 * notificationIsPresent looks for the id in either list.
 */
package com.dralaro.symbolablibrary.models.userdata

class NotificationInfo() {
    var notifications: List<UserNotification> = listOf()
    var earlierNotifications: List<UserNotification> = listOf()
    fun getSeen() = notifications.all { it.seen } && earlierNotifications.all { it.seen }
    fun notificationIsPresent(notificationId : String) = notifications.any { it.id == notificationId } || earlierNotifications.any { it.id == notificationId }
}
