/*
 * Mutable group record; notifications is a nullable Int, so an absent count stays null while size
 * defaults to 0.
 */
package com.dralaro.symbolablibrary.models.userdata

import java.util.Date

class UserGroup{
    var groupId: String? = null
    var admin: String? = null
    var created: Date? = null
    var name: String? = null
    var adminName: String? = null
    var organizer: String? = null
    var code: String? = null
    var size: Int = 0
    var notifications: Int? = null
    var description: String? = null
}
