/*
 * Implements IBillingManager with fixed answers and no billing work. Both tasks are already
 * complete, and purchase and validation calls do nothing. Every query reports an empty link, an
 * empty map or string, no free trial and no processing, while isReady always reads true.
 */
package com.dralaro.symbolablibrary.billing

import android.app.Activity
import android.content.Context
import android.net.Uri
import bolts.Task

class NullBillingManager : IBillingManager {
    override val completedBootingUpTask: Task<String>
        get() {
            // Builds a new completed task on each read, so anything waiting on it continues at
            // once with an empty string.
            return Task.forResult("")
        }
    /**
     * Reads always give true, and assignments are discarded by the empty setter.
     */
    override var isReady: Boolean
        get() = true
        set(value) {}
    override val manageSubscriptionLink: Uri
        get() {
            return Uri.EMPTY
        }
    override fun getSubscriptionDescription(context: Context): String {
        return ""
    }

    /**
     * Does nothing and never calls finishedPurchase.
     */
    override fun purchaseSubscription(productSku: String, activity: Activity, reason: String, finishedPurchase: IBillingManager.IFinishedPurchaseListener, sourcePath: List<String>, promoCode: String?, origin: String?, referrer: String?) {
    }

    override val availableProducts: Map<String, BillingManager.SubscriptionProduct>
        get() {
            return mapOf<String, BillingManager.SubscriptionProduct>()
        }
    override val priceCode: String
        get() {
            return ""
        }

    override fun refreshProductData(): Task<String> {
        // Completes with null, unlike completedBootingUpTask, which completes with an empty
        // string.
        return Task.forResult(null)
    }

    override fun validateSubscription(validate: Boolean) {
    }

    override val freeTrialAvailable: Boolean
        get() {
            return false
        }
    override val freeTrialNeverUsed: Boolean
        get() {
            return false
        }
    override val isProcessingSubscription: Boolean
        get() {
            return false
        }
    override val shouldShowSubscribeSplashActivity: Boolean
        get() {
            return false
        }
    /**
     * Stored once as null, while freeTrialExtra gives null through a getter.
     */
    override val subscriptionSource: String? = null
    override val freeTrialExtra: String?
        get() = null


}
