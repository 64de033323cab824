/*
 * Holds a subscription's state. validThroughMillis starts at 0 rather than null, while every other
 * field starts null until assigned.
 */
package com.dralaro.symbolablibrary.models.subscription

class SubscriptionState () {
    var validThroughMillis: Long? = 0
    var duration: String? = null
    var currency: String? = null
    var paymentAmount: String? = null
    var stateString: String? = null
    // keys named after the fields above
    enum class CodingKeys {
        stateString,
        currency,
        paymentAmount,
        duration,
        validThroughMillis
    }
}
