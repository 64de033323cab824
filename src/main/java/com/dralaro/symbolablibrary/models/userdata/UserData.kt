/*
 * Mutable profile record for a user, nesting subscription and settings objects.
 */
package com.dralaro.symbolablibrary.models.userdata

import java.util.Date

class UserData {
    var registrationDate: Date? = null
    var firstName: String? = null
    var lastName: String? = null
    var subscription: SubscriptionData? = null
    var hasPassword: Boolean = false
    var settings: UserSettings? = null
    var email: String? = null
    var googleId: String? = null
    /**
     * Defaults to an empty read-only set, so it is never null unless assigned.
     */
    var dismissedNotifications: Set<String> = setOf<String>()
    /**
     * Defaults to -1 rather than 0.
     */
    var avatarStockChoice: Int = -1
    var avatarBase64: String? = null

    constructor() {}
}
