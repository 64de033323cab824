/*
 * Holds one change to a subscription: its type, payment amount and currency, duration,
 * valid-through value and origin. Every field is nullable and null until assigned.
 */
package com.dralaro.symbolablibrary.models.subscription

class SubscriptionChangeEvent () {
    var changeType: SubscriptionChangeEventType? = null
    var associatedPaymentCurrency: String? = null
    var associatedPayment: String? = null
    var associatedDuration: String? = null
    var associatedValidThrough: Int? = null
    var origin: String? = null
    // keys named after the fields above
    enum class CodingKeys {
        changeType,
        associatedPaymentCurrency,
        associatedPayment,
        associatedDuration,
        associatedValidThrough,
        origin
    }
}
