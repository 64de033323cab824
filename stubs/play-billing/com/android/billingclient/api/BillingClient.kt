// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing). It answers as Play
// does on a device whose account has paid for nothing: the connection is set up, product details
// come back for the product ids asked for (priced from the period the id names), no purchase is
// owned, and a purchase flow ends cancelled. Only a test's own call (addTestPurchase,
// setTestFlowPurchase) gives the account a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting

abstract class BillingClient {

    abstract val isReady: Boolean

    abstract fun startConnection(listener: BillingClientStateListener)

    abstract fun endConnection()

    abstract fun isFeatureSupported(feature: String): BillingResult

    abstract fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener)

    abstract fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener)

    abstract fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener)

    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchasesParams: PendingPurchasesParams? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(params: PendingPurchasesParams): Builder = apply { pendingPurchasesParams = params }

        fun build(): BillingClient {
            val purchasesListener = requireNotNull(listener) { "Please provide a valid listener for purchases updates." }
            val pending = requireNotNull(pendingPurchasesParams) { "Pending purchases for one-time products must be supported." }
            require(pending.isOneTimeProductsEnabled) { "Pending purchases for one-time products must be supported." }
            return BillingClientImpl(context.applicationContext ?: context, purchasesListener)
        }
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
        const val SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate"
        const val PRODUCT_DETAILS = "fff"
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)

        /**
         * Test-only: the account owns this purchase from now on (queryPurchasesAsync returns it
         * for its product type). The app never calls this.
         */
        @VisibleForTesting
        @JvmStatic
        fun addTestPurchase(productType: String, purchase: Purchase) {
            synchronized(TestAccount) { TestAccount.owned.add(productType to purchase) }
        }

        /**
         * Test-only: the next purchase flow for one of this purchase's products ends with it bought
         * (instead of cancelled), and the account owns it from then on. The app never calls this.
         */
        @VisibleForTesting
        @JvmStatic
        fun setTestFlowPurchase(productType: String, purchase: Purchase?) {
            synchronized(TestAccount) { TestAccount.nextFlowPurchase = purchase?.let { productType to it } }
        }

        /** Test-only: the account owns nothing again. */
        @VisibleForTesting
        @JvmStatic
        fun clearTestPurchases() {
            synchronized(TestAccount) {
                TestAccount.owned.clear()
                TestAccount.nextFlowPurchase = null
            }
        }
    }

    /** What the device's account owns: nothing, unless a test gave it something. */
    internal object TestAccount {
        val owned = ArrayList<Pair<String, Purchase>>()
        var nextFlowPurchase: Pair<String, Purchase>? = null
    }
}
