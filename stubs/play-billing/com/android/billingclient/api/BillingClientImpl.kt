// Stand-in for Play Billing's client implementation (com.android.billingclient:billing): see
// BillingClient for what it answers. Every answer arrives on the main thread, as Play's do.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Locale
import org.json.JSONObject

internal class BillingClientImpl(
    private val context: Context,
    private val purchasesUpdatedListener: PurchasesUpdatedListener
) : BillingClient() {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var connected = false

    override val isReady: Boolean
        get() = connected

    override fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            connected = true
            listener.onBillingSetupFinished(result(BillingResponseCode.OK))
        }
    }

    override fun endConnection() {
        connected = false
    }

    override fun isFeatureSupported(feature: String): BillingResult {
        if (!connected) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.")
        return when (feature) {
            FeatureType.SUBSCRIPTIONS, FeatureType.SUBSCRIPTIONS_UPDATE, FeatureType.PRODUCT_DETAILS ->
                result(BillingResponseCode.OK)
            else -> result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: $feature")
        }
    }

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!connected) {
            mainHandler.post { listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), ArrayList()) }
            return
        }
        val details = params.productList.mapTo(ArrayList()) { productDetailsFor(it.productId, it.productType) }
        mainHandler.post { listener.onProductDetailsResponse(result(BillingResponseCode.OK), details) }
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (!connected) {
            mainHandler.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), ArrayList()) }
            return
        }
        val purchases = synchronized(TestAccount) {
            TestAccount.owned.filter { it.first == params.productType }.mapTo(ArrayList()) { it.second }
        }
        mainHandler.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases) }
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        if (!connected) {
            mainHandler.post { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED)) }
            return
        }
        val code = synchronized(TestAccount) {
            val index = TestAccount.owned.indexOfFirst { it.second.purchaseToken == params.purchaseToken }
            if (index < 0) {
                BillingResponseCode.ITEM_NOT_OWNED
            } else {
                val (type, purchase) = TestAccount.owned[index]
                val json = JSONObject(purchase.originalJson).put("acknowledged", true)
                TestAccount.owned[index] = type to Purchase(json.toString(), purchase.signature)
                BillingResponseCode.OK
            }
        }
        mainHandler.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.")
        val productIds = params.productDetailsParamsList.map { it.productDetails.productId }
        val bought = synchronized(TestAccount) {
            val next = TestAccount.nextFlowPurchase
            if (next != null && next.second.products.any { it in productIds }) {
                TestAccount.nextFlowPurchase = null
                TestAccount.owned.add(next)
                next.second
            } else {
                null
            }
        }
        // No purchase screen opens over the given activity, unlike Play, which shows its purchase
        // UI there; the outcome goes straight to the purchases listener on the next main-thread
        // turn.
        mainHandler.post {
            if (bought != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), arrayListOf(bought))
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null)
            }
        }
        return result(BillingResponseCode.OK)
    }

    private fun result(code: Int, message: String = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    /**
     * Details for a product id as the store lists it: a subscription's base plan renews every
     * period that its id names (weekly, monthly, semi-annual or yearly), priced for that period.
     */
    private fun productDetailsFor(productId: String, productType: String): ProductDetails {
        // Title, name and description are all the id with underscores as spaces, so pro_monthly
        // gives "pro monthly", and any one-time product costs a fixed $99.99 in USD; Play instead
        // returns the names and prices set for the product in the Play Console.
        val title = productId.replace('_', ' ')
        if (productType == ProductType.INAPP) {
            val micros = ONE_TIME_PRICE_MICROS
            return ProductDetails(
                productId, productType, title, title, title,
                ProductDetails.OneTimePurchaseOfferDetails(formatPrice(micros), micros, CURRENCY),
                null
            )
        }
        val id = productId.lowercase(Locale.ROOT)
        // The period is guessed from the id, checked in this order, so pro_semi_annual matches
        // semi_annual before the annual test and gets P6M at 39_990_000 micros, shown as $39.99;
        // Play takes periods and prices from the Play Console, in the buyer's currency.
        val period = when {
            "weekly" in id -> "P1W"
            "semi_annual" in id -> "P6M"
            "yearly" in id || "annual" in id -> "P1Y"
            else -> "P1M"
        }
        val micros = SUBSCRIPTION_PRICE_MICROS.getValue(period)
        val phase = ProductDetails.PricingPhase(
            formatPrice(micros), micros, CURRENCY, period, 0, ProductDetails.RecurrenceMode.INFINITE_RECURRING
        )
        val basePlan = ProductDetails.SubscriptionOfferDetails(
            basePlanId = "base",
            offerId = null,
            offerToken = "$productId:base",
            offerTags = emptyList(),
            pricingPhases = ProductDetails.PricingPhases(listOf(phase))
        )
        return ProductDetails(productId, productType, title, title, title, null, listOf(basePlan))
    }

    private fun formatPrice(micros: Long) = String.format(Locale.US, "$%.2f", micros / 1_000_000.0)

    companion object {
        private const val CURRENCY = "USD"
        private const val ONE_TIME_PRICE_MICROS = 99_990_000L
        private val SUBSCRIPTION_PRICE_MICROS = mapOf(
            "P1W" to 2_990_000L,
            "P1M" to 9_990_000L,
            "P6M" to 39_990_000L,
            "P1Y" to 59_990_000L
        )
    }
}
