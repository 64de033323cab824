/*
 * Mutable holder for a subscription's state, change event, type, validity and trial flags, owner
 * details and its key dates.
 */
package com.dralaro.symbolablibrary.networking

import com.dralaro.symbolablibrary.models.subscription.SubscriptionChangeEvent
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState
import java.util.Date

class MobileSubscriptionInfo {
    var currentSubscriptionState: SubscriptionState? = null
    var subscriptionChangeEvent: SubscriptionChangeEvent? = null
    var subscriptionType: String? = null
    /**
     * The Boolean flags start false and the other fields start null, so an unset instance reads as
     * invalid and not in a trial.
     */
    var valid = false
    var validThroughDate: Date? = null
    var newlyAssociated = false
    var isCurrentlyInFreeTrial = false
    var billingDate: Date? = null
    var uniqueIdentifier: String? = null
    var ownerEmail: String? = null
    var renewalDate: Date? = null
}
