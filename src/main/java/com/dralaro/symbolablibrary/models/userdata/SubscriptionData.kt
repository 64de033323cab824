/*
 * Mutable subscription record whose dates and strings stay null until set.
 */
package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.annotations.SerializedName

import java.util.Date

class SubscriptionData {
        /**
         * Gson fills subscriptionType from the JSON key "type".
         */
        @SerializedName("type")
        var subscriptionType: String? = null
        var through: Date? = null
        var throughWithGrace: Date? = null
        var paused: Boolean = false
        var date: Date? = null
        var nextBilling: Date? = null
        var source: String? = null
}
