/*
 * Kinds of subscription change. Each constant's keys string matches its own name exactly, so keys
 * and name always agree.
 */
package com.dralaro.symbolablibrary.models.subscription

enum class SubscriptionChangeEventType(val keys: String) {
    NoChange("NoChange"),
    BeginFreeTrial("BeginFreeTrial"),
    BeginSubscription("BeginSubscription"),
    Renew("Renew"),
    RequestCancel("RequestCancel"),
    Cancel("Cancel"),
    RequestPause("RequestPause"),
    Pause("Pause"),
    Resume("Resume"),
    ChangeDuration("ChangeDuration")
}
