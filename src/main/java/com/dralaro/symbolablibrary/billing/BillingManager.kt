/*
 * Manages Google Play Billing subscriptions and a one-time purchase, and mirrors their state into
 * the injected Persistence. setup starts the billing connection. A successful connection loads
 * product details for the catalog of the current ApplicationType, marks the manager ready and
 * queries owned purchases. Each owned or newly bought purchase is written to persistence and then
 * checked by the network client's server-side validation, which the companion helpers turn into
 * persisted status, acknowledgements, analytics events and observer notifications.
 * completedBootingUpCompletionSource is the shared start-up signal: the first result or error set
 * on it wins, and a reconnect swaps in a fresh source.
 */
package com.dralaro.symbolablibrary.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.appsflyer.AppsFlyerLib
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.subscription.SubscriptionChangeEventType
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.MobileSubscriptionInfo
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.utils.log
import bolts.Task
import bolts.TaskCompletionSource
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import java.util.Date
import java.util.Locale

/**
 * Gets its Persistence from the global Koin context while the object is being constructed, so Koin
 * must already be started when an instance is created.
 */
class BillingManager(private val application: IApplication, private val appType: ApplicationType) :
    PurchasesUpdatedListener, IBillingManager, KoinComponent {
    /**
     * Purchase context from the latest purchaseSubscription call: sourcePath, reason, subject,
     * topic and subTopic. handleTaskResult passes these fields to the funnel log once the purchase
     * validates.
     */
    private var sourcePath = emptyList<String>()
    /**
     * True while a server-side subscription validation is in flight. validateSubscription sets it,
     * and handleTaskResult clears it on both success and failure.
     */
    private var isRefreshing = false
    /**
     * Readable by callers but set only inside this class. It is raised for the duration of a
     * server validation, so observers notified with "UserInfoChangedNotification" can show
     * progress.
     */
    override var isProcessingSubscription = false
        private set
    /**
     * Backs completedBootingUpTask. The trySet calls leave an already completed source unchanged,
     * so only the first outcome of a boot is kept; reconnect replaces the source, which starts a
     * new boot.
     */
    private var completedBootingUpCompletionSource = TaskCompletionSource<String>()
    private val persistence: Persistence = getKoin().get<Persistence>()
    /**
     * Set to true only by handleConnectionResult, after the product details have loaded, and set
     * back to false by reconnect. queryForPurchases and purchaseSubscription do nothing useful
     * until it is true.
     */
    override var isReady = false
    /**
     * Delay before the next reconnect attempt. It starts at RECONNECT_TIMER_START_MILLISECONDS and
     * doubles after each scheduled attempt, up to the maximum.
     */
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
    /**
     * Listener of the purchase flow currently in progress. It is set just before the billing flow
     * launches and cleared after its single success or failure call.
     */
    private var _finishedPurchaseCallbackExternal: IBillingManager.IFinishedPurchaseListener? = null
    /**
     * Recorded into persistence as the purchase reason the first time a new subscription purchase
     * is handled. "(NA)" remains if purchaseSubscription never ran.
     */
    private var reason: String = "(NA)"
    /**
     * Set by queryForPurchases to "FreeTrial" or "NoFreeTrial" and sent with the
     * subscribe-completed funnel event.
     */
    override var freeTrialExtra: String? = null
    private var topic: String? = null
    private var subTopic: String? = null
    private var subject: String? = null
    /**
     * Monitor used by validateSubscription to make the check and the setting of isRefreshing a
     * single step.
     */
    private val lockObject = Any()

    /**
     * One catalog entry. It is an inner class because it is built inside the product maps. Only
     * isAvailable entries are offered through availableProducts, and the mutable fields stay null
     * until internalRefreshProductData fills them from Play.
     */
    inner class SubscriptionProduct(
            val isAvailable: Boolean = false,
            val isTier1Program: Boolean = false
    ) {
        // Formatted price text from the first pricing phase of the product's last offer, or "0"
        // when that phase is missing.
        var price: String? = null
        // Derived from the ISO-8601 billing period of that pricing phase. It stays null for
        // periods other than one week, one month, six months or one year.
        var duration: IBillingManager.SubscriptionDuration? = null
        var productDetails: ProductDetails? = null
        // The same price in currency units, converted from micros. For example, 4990000 micros
        // becomes 4.99.
        var priceAmount: Float? = null
        /**
         * The price of the first pricing phase, as the purchase analytics read it (priceAmountMicros).
         */
        val skuDetails: ProductDetails.PricingPhase?
            get() = productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)

        // Returns "N/A" before the product details load, and null when the product has no free
        // trial. Otherwise it returns the duration's notice text formatted with price.
        fun getNoticeLineOne(context: Context): String? {
            val product = productDetails ?: return "N/A"
            var noticeLineOne: String? = null
            val strippedPrice = price
            if (product.getFreeTrialPeriodInDays() > 0) {
                noticeLineOne =
                        context.getString(duration?.noticeLineOne ?: 0, strippedPrice)
            }
            return noticeLineOne
        }

        // Without a price it returns "N/A"; otherwise it returns the duration's second notice line
        // formatted with that price.
        fun getNoticeLineTwo(context: Context): String {
            val strippedPrice = price ?: return "N/A"
            return context.getString(duration?.noticeLineTwo ?: 0, strippedPrice)
        }

        // Chooses the "then price per period" wording when the product has a free trial, and the
        // plain "price per period" wording when it has none. Both are formatted with price, and
        // "N/A" is returned if the price or the details are missing.
        fun getDisplayString(context: Context): String {
            val strippedPrice = price ?: return "N/A"
            val product = productDetails ?: return "N/A"
            return if (product.getFreeTrialPeriodInDays() > 0) {
                context.getString(
                        duration?.thenPricePerPeriod ?: 0,
                        strippedPrice
                )
            } else {
                context.getString(duration?.pricePerPeriod ?: 0, strippedPrice)
            }
        }

        // Returns the free-trial text with the day count, for example a 7-day trial formats the
        // string with 7. It returns null when there is no trial and "N/A" before the details load.
        @SuppressLint("StringFormatInvalid")
        fun getTrialDisplayString(context: Context): String? {
            val product = productDetails ?: return "N/A"
            val freeTrialPeriodInDays = product.getFreeTrialPeriodInDays()
            if (freeTrialPeriodInDays > 0) {
                return context.getString(R.string.free_trial_period, freeTrialPeriodInDays)
            }
            return null
        }

        fun getDurationString(context: Context): String {
            return context.getString(duration?.durationString ?: 0)
        }

        // Gives the trial length in days, or 0 before the product details load. The context
        // argument is not read.
        fun getTrialPeriod(context: Context): Int {
            return productDetails?.getFreeTrialPeriodInDays() ?: 0
        }
    }


    /**
     * Catalog for the Practice app. The keys are the product ids queried from Play and matched
     * against purchases. A LinkedHashMap keeps this listed order in availableProducts, and six
     * entries here are marked available.
     */
    private val practiceProducts: LinkedHashMap<String, SubscriptionProduct> =
            linkedMapOf(
                    "sym_universal_weekly" to SubscriptionProduct(),
                    "sym_universal_monthly" to SubscriptionProduct(),
                    "sym_universal_yearly" to SubscriptionProduct(),
                    "sym_universal_yearly_2" to SubscriptionProduct(),
                    "sym_universal_weekly_2020" to SubscriptionProduct(),
                    "sym_universal_monthly_2020" to SubscriptionProduct(),
                    "sym_universal_yearly_2020" to SubscriptionProduct(),
                    "sym_universal_weekly_2023_tier2" to SubscriptionProduct(),
                    "sym_universal_monthly_2023_tier2" to SubscriptionProduct(isAvailable = true),
                    "sym_universal_yearly_2023_tier2" to SubscriptionProduct(isAvailable = true),
                    "sym_universal_semi_annual_2024_tier2" to SubscriptionProduct(
                            isAvailable = true
                    ),
                    "sym_universal_monthly_2022" to SubscriptionProduct(
                            isTier1Program = true,
                            isAvailable = true
                    ),
                    "sym_universal_semi_annual_2022" to SubscriptionProduct(isTier1Program = true),
                    "sym_universal_semi_annual_2024" to SubscriptionProduct(
                            isTier1Program = true,
                            isAvailable = true
                    ),
                    "sym_universal_yearly_2023" to SubscriptionProduct(isTier1Program = true),
                    "sym_universal_yearly_2024" to SubscriptionProduct(isTier1Program = true, isAvailable = true)
            )

    /**
     * Catalog for the Solver app. It shares many ids with the Practice catalog but marks a
     * different set of six entries available.
     */
    private val solverProducts: LinkedHashMap<String, SubscriptionProduct> =
            linkedMapOf(
                    "sym_universal_weekly" to SubscriptionProduct(),
                    "sym_universal_monthly" to SubscriptionProduct(),
                    "sym_universal_yearly" to SubscriptionProduct(),
                    "sym_universal_yearly_2" to SubscriptionProduct(),
                    "sym_universal_weekly_2020" to SubscriptionProduct(),
                    "sym_universal_monthly_2020" to SubscriptionProduct(),
                    "sym_universal_yearly_2020" to SubscriptionProduct(),
                    "sym_universal_weekly_2021_09" to SubscriptionProduct(),
                    "sym_universal_monthly_2021_09" to SubscriptionProduct(),
                    "sym_universal_yearly_2021_09" to SubscriptionProduct(),
                    "sym_universal_weekly_2023_tier2" to SubscriptionProduct(),
                    "sym_universal_monthly_2023_tier2" to SubscriptionProduct(isAvailable = true),
                    "sym_universal_semi_annual_2024_tier2" to SubscriptionProduct(),
                    "sym_universal_semi_annual_2024_2_tier2" to SubscriptionProduct(isAvailable = true),
                    "sym_universal_yearly_2023_tier2" to SubscriptionProduct(isAvailable = true),
                    "sym_universal_monthly_2022" to SubscriptionProduct(isTier1Program = true),
                    "sym_universal_semi_annual_2022" to SubscriptionProduct(isTier1Program = true),
                    "sym_universal_yearly_2022" to SubscriptionProduct(isTier1Program = true),
                    "sym_universal_monthly_2023" to SubscriptionProduct(isTier1Program = true, isAvailable = true),
                    "sym_universal_semi_annual_2023" to SubscriptionProduct(
                            isTier1Program = true,
                            isAvailable = true
                    ),
                    "sym_universal_yearly_2023" to SubscriptionProduct(isTier1Program = true),
                    "sym_universal_yearly_2024" to SubscriptionProduct(isTier1Program = true, isAvailable = true),
            )
    /**
     * Currency code of the most recently processed product detail. It is copied into persistence
     * with each handled subscription and sent as af_currency.
     */
    override var priceCode: String = "USD"

    /**
     * Every catalog lookup goes through here, so the application type fixes which ids are queried,
     * recognised as purchases and offered.
     */
    private fun getProductList(): LinkedHashMap<String, SubscriptionProduct> {
        return when (appType) {
            ApplicationType.Practice -> practiceProducts
            ApplicationType.Solver -> solverProducts
        }
    }

    private fun getPurchased(): Boolean {
        return persistence.hasPurchasedFullVersion
    }

    /**
     * Read once at construction; getShouldRefreshAgainstGooglePlay and handleTaskResult read its
     * login and web-subscription state.
     */
    private val userAccountModel = application.userAccountModel
    /**
     * Assigned by setup. Reading it before setup runs throws, so setup must come before any query,
     * purchase or reconnect.
     */
    lateinit var billingClient: BillingClient
    private val billingConnectionListener = BillingConnectionListener()

    /**
     * Called when the service reports a disconnect. The retry is posted with a delay of at least
     * one second, so the new completion source is in place before the retried connection can
     * finish.
     */
    private fun reconnect() {
        isReady = false
        retryBillingServiceConnectionWithExponentialBackoff()
        completedBootingUpCompletionSource = TaskCompletionSource<String>()
    }

    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        FirebaseCrashlytics.getInstance().log(
                Log.INFO,
                TAG,
                "Exponential backoff for billing reconnection: ${reconnectMilliseconds}ms"
        )

        // Posts the attempt on the main-looper handler. The delay used is the one before doubling:
        // attempts wait 1s, 2s, 4s and so on up to 512s, and after that every attempt waits the
        // 15-minute cap (1,024,000 ms is capped to 900,000).
        handler.postDelayed(
                {
                    connectToPlayBillingService(this)
                },
                reconnectMilliseconds
        )

        reconnectMilliseconds =
                (reconnectMilliseconds * 2).coerceAtMost(RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
    }

    /**
     * Entry point that must run once before the rest of the manager is used. The connection result
     * arrives in BillingConnectionListener.
     */
    fun setup(context: Context) {
        // If ads are never shown, the user is already subscribed.
        if (!application.interfaceDisplayConfiguration.shouldDisplayAds) {
            // Resolving the boot task early means that later outcomes of this boot, such as a
            // validation result or a failure, no longer change what completedBootingUpTask
            // reports.
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "User already subscribed.")
            completedBootingUpCompletionSource.trySetResult("Good")
        }

        val builder = BillingClient.newBuilder(context)
        builder.setListener(this)
        // Pending purchases are enabled for one-time products, so handlePurchase and
        // handleOneTimeSku can receive purchases in the PENDING state, which they skip.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        val client = builder.build()
        billingClient = client
        client.startConnection(billingConnectionListener)
    }

    /**
     * Handles the outcome of startConnection. It is also reused by connectToPlayBillingService for
     * every reconnect attempt.
     */
    inner class BillingConnectionListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == 0) {
                FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Billing ready.")
                // Marks the manager ready and queries purchases only after the product details
                // have loaded. If that load fails, isReady stays false and this path does not
                // complete the boot task.
                internalRefreshProductData().onSuccess { handleConnectionResult(this@BillingManager, it) }
            } else {
                FirebaseCrashlytics.getInstance().log(
                        Log.INFO,
                        TAG,
                        "Billing failed with code: ${billingResult.responseCode} - ${billingResult.debugMessage}"
                )
                // Response codes other than 0 (the library's OK) fail the current boot without a
                // retry; only a disconnect schedules a reconnect.
                completedBootingUpCompletionSource.trySetError(Exception("Billing setup failed"))
            }
        }

        override fun onBillingServiceDisconnected() {
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Billing disconnected during setup. Attempt reconnect.")
            // The boot is failed before reconnect installs a new completion source, so callers
            // already waiting on the old task get this error.
            completedBootingUpCompletionSource.trySetError(Exception("Billing setup disconnected"))
            reconnect()
        }
    }

    /**
     * Filters the active catalog down to the entries flagged isAvailable and keeps their listed
     * order.
     */
    override val availableProducts: Map<String, SubscriptionProduct>
        get() = getProductList().filter { p -> p.value.isAvailable }

    /**
     * True when at least one available product has loaded details with a trial of more than 0
     * days. Before the details load it is false.
     */
    override val freeTrialAvailable: Boolean
        get() = availableProducts.any { p -> (p.value.productDetails?.getFreeTrialPeriodInDays() ?: 0) > 0 }

    /**
     * Like freeTrialAvailable, except that a product without loaded details counts as having a
     * trial. Before any details arrive, it is true whenever the catalog has an available entry.
     */
    override val freeTrialNeverUsed: Boolean
        get() = availableProducts.any { p -> (p.value.productDetails?.getFreeTrialPeriodInDays() ?: 1) > 0 }

    fun freeTrialString(): String? = freeTrialExtra

    /**
     * Play's callback for purchases made through launchBillingFlow. On success the listener is not
     * answered here; it stays set until handleTaskResult reports the server validation.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        val purchaseList = list?.joinToString(separator = ", ") { purchase ->
            purchase.products.joinToString(", ")
        } ?: "<null list>"

        FirebaseCrashlytics.getInstance().log(
                Log.INFO,
                TAG,
                "Purchases updated. Result: ${billingResult.debugMessage}, purchases: [$purchaseList]"
        )

        // Local copy of the pending listener, used by the generic failure branch.
        val f = _finishedPurchaseCallbackExternal

        when {
            // Each returned purchase is treated as new, so its reason is recorded and it is
            // validated against the server without the five-hour throttle.
            billingResult.responseCode == 0 && list != null -> {
                for (purch in list) {
                    handlePurchase(purch, performsServerSideValidation = true, isNewPurchase = true)
                }
            }
            // Code 1, the user cancelled; the listener hears a failure flagged false and is
            // released.
            billingResult.responseCode == 1 -> {
                _finishedPurchaseCallbackExternal?.failure("User canceled", false)
                _finishedPurchaseCallbackExternal = null
            }
            // Code 7, the item is already owned. Re-querying with validation lets the existing
            // purchase be stored and checked again while the listener is told it failed.
            billingResult.responseCode == 7 -> {
                queryForPurchases(true)
                _finishedPurchaseCallbackExternal?.failure("Already owned", false)
                _finishedPurchaseCallbackExternal = null
            }
            else -> {
                // Any other code, including an OK result with a null list, reports a failure
                // flagged true and logs it. The listener field is left set in this branch.
                f?.failure("Could not complete purchase", true)
                FirebaseCrashlytics.getInstance().log(
                        Log.ERROR,
                        TAG,
                        "Purchase failed: ${billingResult.responseCode} - ${billingResult.debugMessage}"
                )
            }
        }
    }

    /**
     * Provisions the lifetime product. The token is persisted at once, then checked by server-side
     * validation, and only a successful result marks the app purchased and acknowledges the
     * purchase.
     */
    private fun handleOneTimeSku(purchase: Purchase, productName: String) {
        val networkClient = application.networkClient
        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Handling one-time SKU: $productName - ${purchase.purchaseToken}")
        // A pending purchase, as named in the log below, is never provisioned.
        if (purchase.purchaseState != Purchase.PurchaseState.PENDING) {
            // Stored before validation finishes, so shouldShowSubscribeSplashActivity turns false
            // even while the check is pending or after it fails.
            persistence.oneTimeAppPurchaseToken = purchase.purchaseToken
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Validating one-time purchase: $productName - ${purchase.purchaseToken}")
            networkClient.validateServerSidePurchase(
                    purchase.purchaseToken,
                    object : INetworkClient.IServerSideValidationCallback {
                        override fun onServerSideValidationResponse(success: Boolean) {
                            FirebaseCrashlytics.getInstance().log(
                                    Log.INFO,
                                    TAG,
                                    "Response from server-side validation for SKU: $productName: $success"
                            )
                            if (success) {
                                networkClient.logRegistrationFunnelAction(
                                        RegistrationFunnelEvents.SeenFeature,
                                        emptyList(),
                                        "Valid One-Time Purchase"
                                )
                            }
                            // This flag follows the latest result either way, while appPurchased
                            // is only ever raised here and is never cleared in this method.
                            persistence.appPurchasedByServerVerification = success
                            if (success) {
                                persistence.appPurchased = true
                            }
                            // Acknowledge if it's valid and if it is not yet acknowledged.
                            if (success &&
                                            !purchase.isAcknowledged
                            ) {
                                FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Purchase is valid and not yet acknowledged.")
                                val token = purchase.purchaseToken
                                if (token == null) {
                                    throw IllegalArgumentException("Purchase token must be set")
                                }
                                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                                // The acknowledgement outcome is only logged by
                                // handleOneTimeSkuResult; no persisted flag records it for the
                                // one-time product.
                                billingClient.acknowledgePurchase(params) { billingResult ->
                                    handleOneTimeSkuResult(purchase, billingResult)
                                }
                            }
                        }
                    }
            )
        } else {
            FirebaseCrashlytics.getInstance().log(
                    Log.WARN,
                    TAG,
                    "Don't provision user because it's a PENDING purchase. ${purchase.orderId}"
            )
        }
    }

    /**
     * Routes each product id in a purchase. The lifetime id goes to handleOneTimeSku, ids in the
     * active catalog are stored and validated, and any other id is ignored. One purchase holding
     * several catalog ids is written to persistence once per id, and the last id stays stored.
     */
    private fun handlePurchase(
            purchase: Purchase,
            performsServerSideValidation: Boolean,
            isNewPurchase: Boolean
    ) {
        val purchaseList = purchase.products
        for (product in purchaseList) {
            if (product == ONE_TIME_PURCHASE_SKU) {
                handleOneTimeSku(purchase, product)
            } else if (getProductList().containsKey(product)) {
                // Subscription ids in the PENDING state are logged but neither persisted nor
                // validated.
                FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Handling purchase: $product - ${purchase.purchaseToken}")

                if (purchase.purchaseState != Purchase.PurchaseState.PENDING) {
                    // The reason is kept only for new purchases and only while no reason is
                    // stored. Later purchases therefore do not overwrite the first reason, which
                    // handleTaskResult uses to fire the completion funnel event once.
                    if (isNewPurchase && persistence.googlePlayPurchaseReason == null) {
                        persistence.googlePlayPurchaseReason = reason
                    }

                    // Everything that validateSubscription later sends to the server (original
                    // JSON, token and id) is stored here. These fields must be set before that
                    // call.
                    persistence.apply {
                        googlePlaySubscribedSku = product
                        googlePlayPurchaseToken = purchase.purchaseToken
                        googlePlayOriginalJson = purchase.originalJson
                        googlePlaySubscriptionAcknowledged =
                                purchase.isAcknowledged
                        googlePlayOrderId = purchase.orderId

                        val productObj = getProductList()[product]
                        // Saved as strings for publishEvent's analytics, for example "4.99" for
                        // the price and the enum's name for billingDuration.
                        this.price = productObj?.priceAmount.toString()
                        // The explicit label is needed because inside apply the bare name would
                        // refer to the persistence property rather than this manager's priceCode.
                        this.priceCode = this@BillingManager.priceCode
                        this.billingDuration = productObj?.duration.toString()
                        this.freeTrialPeriodInDays =
                                productObj?.productDetails?.getFreeTrialPeriodInDays().toString()
                    }
                    // When the flag is true, as for new purchases, validation skips the five-hour
                    // throttle; otherwise it may be skipped until the next allowed time.
                    validateSubscription(performsServerSideValidation)
                }
            }
        }
    }

    /**
     * Refreshes owned purchases with two independent async queries, one for in-app products and
     * one for subscriptions. Their handlers can finish in either order, and both can write the
     * same persistence fields.
     */
    fun queryForPurchases(performsServerSideValidation: Boolean) {
        // Returns quietly before the first successful connection and product load, and also
        // between a disconnect and the next successful connection.
        if (!isReady) return

        // Computed from the currently loaded product details, before either query is sent.
        freeTrialExtra = if (freeTrialAvailable) "FreeTrial" else "NoFreeTrial"

        // Query for one-time purchases
        val inAppParams = QueryPurchasesParams.newBuilder()
        inAppParams.setProductType(BillingClient.ProductType.INAPP)
        // Results go to the companion's handlePurchases; the subscription query below goes to
        // handlePurchasesUpdate.
        billingClient.queryPurchasesAsync(inAppParams.build()) { oneTimePurchaseResult, purchasesList ->
            handlePurchases(this, performsServerSideValidation, oneTimePurchaseResult, purchasesList)
        }

        // Query for subscriptions
        val subsParams = QueryPurchasesParams.newBuilder()
        subsParams.setProductType(BillingClient.ProductType.SUBS)
        billingClient.queryPurchasesAsync(subsParams.build()) { subscriptionPurchaseResults, purchasesList ->
            handlePurchasesUpdate(this, performsServerSideValidation, subscriptionPurchaseResults, purchasesList)
        }
    }

    /**
     * Checks the sources in order: a one-time purchase first, then a valid Play subscription or a
     * web subscription made through Google Play, and only then the stored web source.
     */
    override val subscriptionSource: String
        get() = when {
            getPurchased() -> "One-time purchase"
            isStoreApproved() || persistence.isWebSubscribedViaGooglePlay ->
                "Play subscription"
            else -> {
                val rawSubscriptionSource = persistence.webSubscriptionSource
                if (rawSubscriptionSource != null) {
                    // The source is lowercased with the root locale, so "Apple" or "APPLE" both
                    // map to "iTunes subscription"; any other non-null value becomes "Web
                    // subscription".
                    val s = rawSubscriptionSource.lowercase(Locale.ROOT)
                    if (s.contains("apple")) "iTunes subscription" else "Web subscription"
                } else {
                    "(none)"
                }
            }
        }

    /**
     * A web subscription through Google Play with a stored type wins. Otherwise the type stored
     * from the last valid server check is used, and an error string is returned when none is
     * stored.
     */
    override fun getSubscriptionDescription(context: Context): String {
        return when {
            persistence.isWebSubscribedViaGooglePlay &&
                    persistence.subscriptionType != null -> persistence.subscriptionType!!
            persistence.googlePlaySubscribedType == null -> context.getString(R.string.error_refreshing_subscription)
            else -> persistence.googlePlaySubscribedType!!
        }
    }

    /**
     * With a stored subscription id the link opens that subscription for this app's package;
     * without one it opens the general subscriptions page.
     */
    override val manageSubscriptionLink: Uri
        get() {
            val storeSubscriptionSku = persistence.googlePlaySubscribedSku
            return if (storeSubscriptionSku != null) {
                Uri.parse(
                        "https://play.google.com/store/account/subscriptions?sku=$storeSubscriptionSku&package=${application.subscriptionType.packageName}"
                )
            } else {
                Uri.parse("http://play.google.com/store/account/subscriptions")
            }
        }

    /**
     * Reads the current completion source on each access, so a caller that fetched it before a
     * reconnect keeps the old task.
     */
    override val completedBootingUpTask: Task<String>
        get() = completedBootingUpCompletionSource.task

    /**
     * Waits for the current boot to succeed and then reloads product details. If the boot task
     * fails, the returned task fails as well without querying Play.
     */
    override fun refreshProductData(): Task<String> {
        return completedBootingUpTask.onSuccessTask { handleRefreshResult(this, it) }
    }

    /**
     * Queries Play for every catalog id and copies price, duration, amount and details into the
     * matching SubscriptionProduct entries. The returned task succeeds with a null result, or
     * fails with the logged message when the response code is not 0.
     */
    private fun internalRefreshProductData(): Task<String> {
        val productsToQuery = getProductList().keys.toList()
        val pendingResult = TaskCompletionSource<String>()
        val productList = productsToQuery.map { productId ->
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(productId)
            // Every product is added as "subs", so the list holds one product type, as the query
            // requires.
            productBuilder.setProductType(BillingClient.ProductType.SUBS)
            productBuilder.build()
        }

        val queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        // Product ids absent from the response keep whatever values an earlier load gave them.
        billingClient.queryProductDetailsAsync(queryParams) { result, productDetailsList ->
            if (result.responseCode == 0) {
                FirebaseCrashlytics.getInstance().log(
                        Log.INFO,
                        TAG,
                        "${productDetailsList.size} SKUs received: [${productDetailsList.joinToString(", ") { it.productId }}]"
                )

                // Used to reflect the current price amount from google play
                for (item in productDetailsList) {
                    val productDetail = item
                    // Details whose id is not in the active catalog are skipped.
                    val product = getProductList()[productDetail.productId]
                    if (product != null) {
                        val subscriptionOfferDetails = productDetail.subscriptionOfferDetails
                        val subOfferDetails = if (subscriptionOfferDetails != null) {
                            // Prices come from the last offer in the list, while
                            // SubscriptionProduct.skuDetails and purchaseSubscription use the
                            // first offer.
                            subscriptionOfferDetails[subscriptionOfferDetails.size - 1]
                        } else {
                            null
                        }
                        // The first phase of that offer is the one used. For example, with a trial
                        // offer listed last, its first phase would be the trial phase.
                        val pricingPhase = subOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)

                        product.price = pricingPhase?.formattedPrice ?: "0"
                        // Matches by substring on the ISO-8601 period: "P1M" gives Monthly and
                        // "P6M" gives SemiAnnually, while "P3M" matches none of the four and
                        // leaves duration null.
                        product.duration = when {
                            pricingPhase?.billingPeriod?.contains("P1W") == true -> IBillingManager.SubscriptionDuration.Weekly
                            pricingPhase?.billingPeriod?.contains("P1M") == true -> IBillingManager.SubscriptionDuration.Monthly
                            pricingPhase?.billingPeriod?.contains("P6M") == true -> IBillingManager.SubscriptionDuration.SemiAnnually
                            pricingPhase?.billingPeriod?.contains("P1Y") == true -> IBillingManager.SubscriptionDuration.Yearly
                            else -> null
                        }

                        // Convert the price amount from micro units to the currency unit
                        product.priceAmount = if (pricingPhase != null) {
                            pricingPhase.priceAmountMicros.toFloat() / 1000000
                        } else {
                            null
                        }
                        product.productDetails = productDetail
                        // Overwritten for every matched product, so the currency of the last
                        // processed detail is the one kept.
                        priceCode = pricingPhase?.priceCurrencyCode ?: "USD"
                    }
                }

                // Only completes this load's task; isReady and the purchase queries are handled by
                // the caller's continuation.
                pendingResult.trySetResult(null)
            } else {
                val message = "Failed to get SKU data with code: ${result.responseCode} - ${result.debugMessage}"
                FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, message)
                pendingResult.trySetError(Exception(message))
            }
        }

        return pendingResult.task
    }

    /**
     * Sends the stored Play purchase to the server for checking. It skips the check for a
     * full-version owner, respects the five-hour throttle unless manuallyTriggered is true, and
     * ignores overlapping calls. Results are applied by handleTaskResult.
     */
    override fun validateSubscription(manuallyTriggered: Boolean) {
        if (persistence.hasPurchasedFullVersion) {
            // Purchased completely. No need to validate.
            FirebaseCrashlytics.getInstance().log(Log.DEBUG, TAG, "User has purchased full version. Ignore.")
            completedBootingUpCompletionSource.trySetResult("Purchased")
            return
        }
        // Returns without touching the boot task, so a throttled call leaves completion to other
        // paths.
        if (!getShouldRefreshAgainstGooglePlay() && !manuallyTriggered) return
        // A lock-free check first, so a call made during a refresh returns without taking the
        // lock; it is repeated inside the lock.
        if (isRefreshing) {
            FirebaseCrashlytics.getInstance().log(Log.DEBUG, TAG, "Already in process of refreshing. Ignore 1")
            return
        }
        synchronized(lockObject) {
            if (isRefreshing) {
                FirebaseCrashlytics.getInstance().log(Log.DEBUG, TAG, "Already in process of refreshing. Ignore 2")
                return
            } else {
                val originalJson = persistence.googlePlayOriginalJson
                val subscribedSku = persistence.googlePlaySubscribedSku
                val purchaseToken = persistence.googlePlayPurchaseToken

                // Without all three stored values there is nothing to validate, so every stored
                // Play subscription field is cleared and the boot completes with "No subscription
                // found".
                if (originalJson == null || subscribedSku == null || purchaseToken == null) {
                    // Do not call server-side since there is no data.
                    persistence.apply {
                        googlePlaySubscriptionValid = false
                        googlePlaySubscribedType = null
                        googlePlayOriginalJson = null
                        googlePlayPurchaseToken = null
                        googlePlaySubscribedSku = null
                        googlePlayOwnerEmail = null
                        googlePlayOrderId = null
                        googlePlaySubscriptionAcknowledged = false
                    }
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "No previous subscription found.")
                    completedBootingUpCompletionSource.trySetResult("No subscription found")
                    return
                } else {
                    // Both flags are raised before the network call starts, and observers are
                    // notified with true so they can show that a check is in progress.
                    isRefreshing = true
                    isProcessingSubscription = true
                    application.eventListener.notifyObservers(
                            "UserInfoChangedNotification",
                            true
                    )
                    // The continuation runs handleTaskResult whether the validation succeeds or
                    // fails.
                    application.networkClient
                            .validateServerSideSubscription(
                                    originalJson,
                                    purchaseToken,
                                    subscribedSku,
                                    application.subscriptionType
                            )
                            .continueWith { handleTaskResult(this, it) }
                }
            }
        }
    }

    /**
     * Logs AppsFlyer events for trial or subscription starts reported by the server and saves the
     * server's current subscription state as JSON. Because the values come from persistence, they
     * describe the purchase that handlePurchase stored last.
     */
    private fun publishEvent(info: MobileSubscriptionInfo) {
        // We're using the SubscriptionChangeEvent object to trigger event publishes for the moment
        val subscriptionChangeEvent = info.subscriptionChangeEvent

        // apply is called on the nullable change type, so a missing event or type falls through to
        // the empty else branch.
        subscriptionChangeEvent?.changeType.apply {
            when (this) {
                SubscriptionChangeEventType.BeginFreeTrial -> {
                    // af_duration carries the stored trial length in days as text, or an empty
                    // string when nothing is stored.
                    var trialParams: MutableMap<String, Any> = HashMap()
                    trialParams["af_duration"] =
                            persistence.freeTrialPeriodInDays ?: ""

                    AppsFlyerLib.getInstance().logEvent(
                            application.thisApplicationContext,
                            "af_start_trial",
                            trialParams
                    )
                }

                // af_revenue, af_currency and af_duration come from the values handlePurchase
                // saved. They fall back to "0", "USD" and an empty string when a value is absent.
                SubscriptionChangeEventType.BeginSubscription -> {
                    var subscribeParams: MutableMap<String, Any> = HashMap()
                    subscribeParams["new_subscription"] = true
                    subscribeParams["af_revenue"] = persistence.price ?: "0"
                    subscribeParams["af_currency"] = persistence.priceCode ?: "USD"
                    subscribeParams["af_duration"] =
                            persistence.billingDuration ?: ""
                    AppsFlyerLib.getInstance().logEvent(
                            application.thisApplicationContext,
                            "af_subscribe",
                            subscribeParams
                    )
                }

                else -> {}
            }
        }

        // Record current state for the future
        info.currentSubscriptionState?.apply {
            // Serialised with Gson and kept as billingPreviousState, only when the server sent a
            // current state.
            persistence.billingPreviousState = Gson().toJson(this)
        }
    }

    /**
     * Starts the Play purchase flow for one catalog id. Immediate problems are reported to
     * finishedPurchase; otherwise the listener is kept until onPurchasesUpdated or
     * handleTaskResult answers it.
     */
    override fun purchaseSubscription(
            productSku: String,
            activity: Activity,
            reason: String,
            finishedPurchase: IBillingManager.IFinishedPurchaseListener,
            sourcePath: List<String>,
            subject: String?,
            topic: String?,
            subTopic: String?
    ) {
        // The context is saved before any checks, so a call that fails early still replaces the
        // values of an earlier attempt.
        this.reason = reason
        this.sourcePath = sourcePath
        this.subject = subject
        this.topic = topic
        this.subTopic = subTopic

        // Fails until handleConnectionResult has run, so a purchase right after setup, or during a
        // reconnect, is rejected with a retry message.
        if (!isReady) {
            FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Purchase attempted but billing not yet set up.")
            finishedPurchase.failure("Please try again later.", true)
            return
        }

        // Check whether the device supports subscriptions
        val featureResult: BillingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        // A non-zero result means the device cannot handle subscriptions, and the flow is not
        // launched.
        if (featureResult.responseCode != 0) {
            FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "User device does not support subscriptions!")
            finishedPurchase.failure(
                    "Your device does not support subscriptions!",
                    true
            )
            return
        }

        // Looks the id up in the active catalog; ids outside it, or ids whose details have not
        // loaded yet, give null here.
        val productDetails =
                getProductList()[productSku]?.productDetails

        if (productDetails == null) {
            FirebaseCrashlytics.getInstance().log(
                    Log.ERROR,
                    TAG,
                    "Could not find product details corresponding to $productSku"
            )
            return
        }

        // Uses the first subscription offer's token. Without one, no parameters are built and
        // building the flow parameters below throws.
        val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
        // Only one product is ever placed in the flow.
        var productDetailsParamsList: BillingFlowParams.ProductDetailsParams? = null
        if (offerToken != null) {
            // An offer token is required to be able to purchase a subscription.
            val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            paramsBuilder.setProductDetails(productDetails)
            paramsBuilder.setOfferToken(offerToken)
            productDetailsParamsList = paramsBuilder.build()
        }

        // listOfNotNull turns a missing parameter object into an empty list.
        val finaljp = ArrayList(listOfNotNull(productDetailsParamsList))
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(finaljp).build()

        // Set before launching so that onPurchasesUpdated, which Play may call later, can find the
        // listener.
        _finishedPurchaseCallbackExternal = finishedPurchase

        val billingResult = billingClient.launchBillingFlow(activity, params)

        // A failed launch releases the listener straight away and reports a failure flagged true.
        if (billingResult.responseCode != 0) {
            _finishedPurchaseCallbackExternal = null
            FirebaseCrashlytics.getInstance().log(
                    Log.ERROR,
                    TAG,
                    "Subscription failed with result: ${billingResult.responseCode} - ${billingResult.debugMessage}"
            )
            finishedPurchase.failure("Subscription failed. Please try again later.", true)
        }
    }

    // Helpers
    private fun getShouldRefreshAgainstGooglePlay(): Boolean {
        // Skips the Play check when the account is web-subscribed and that web subscription was
        // made through Google Play. Otherwise it waits until the stored earliest time has passed.
        if (userAccountModel.isWebSubscribed && persistence.isWebSubscribedViaGooglePlay) {
            // User is already web subscribed. No need to refresh.
            FirebaseCrashlytics.getInstance().log(Log.DEBUG, TAG, "User is already web subscribed via Google Play.")
            return false
        }

        if (persistence.earliestTimeForNextGooglePlaySubscriptionCheck > Date()) {
            // Not enough time has elapsed to check again.
            FirebaseCrashlytics.getInstance().log(
                    Log.DEBUG,
                    TAG,
                    "Not enough time since last refresh. Wait until ${persistence.earliestTimeForNextGooglePlaySubscriptionCheck}"
            )
            return false
        }

        return true
    }

    /**
     * Sets the next allowed automatic check to now plus 5 × 60 × 60 × 1000 = 18,000,000 ms.
     * validateSubscription compares against this time unless the check is manually triggered.
     */
    private fun updateEarliestGooglePlayCheck() {
        persistence.earliestTimeForNextGooglePlaySubscriptionCheck =
                Date(Date().time + 5 * 60 * 60 * 1000) // Wait 5 hours
    }

    /**
     * True for a one-time purchase or a subscription that the last server check judged valid.
     */
    private fun isStoreApproved() = getPurchased() || persistence.googlePlaySubscriptionValid

    /**
     * Shows the subscribe screen only when the display configuration reports neither purchase nor
     * subscription and no one-time or subscription token is stored. A stored token hides it even
     * before validation.
     */
    override val shouldShowSubscribeSplashActivity: Boolean
        get() = !application.interfaceDisplayConfiguration.eitherPurchasedOrSubscribed &&
                persistence.oneTimeAppPurchaseToken.isNullOrBlank() &&
                persistence.googlePlayPurchaseToken.isNullOrBlank()

    /**
     * Overrides Koin's lookup to use the process-wide context, which the persistence initializer
     * above depends on.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Static helpers used as callbacks. Each uses with(billingManager) so that it can read and
     * write the manager's private state from outside an instance.
     */
    companion object {
        private const val TAG = "BillingManager"

        // Reconnection delays double from the start value up to the maximum.
        private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L // 15 minutes
        private const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
        // Purchases containing this id are provisioned through handleOneTimeSku rather than the
        // subscription path.
        private const val ONE_TIME_PURCHASE_SKU = "sym_lifetime_subscription"

        // One main-looper handler shared by all instances, so delayed reconnects run on the main
        // thread.
        private val handler = Handler(Looper.getMainLooper())

        // Re-runs startConnection with the same listener, so a reconnect follows the same setup
        // path as the first connection.
        @JvmStatic
        fun connectToPlayBillingService(billingManager: BillingManager) = with(billingManager) {
            billingClient.startConnection(billingConnectionListener)
        }

        // Acknowledgement callback for subscriptions. Only a 0 response marks the stored
        // subscription acknowledged, so handleTaskResult tries again on a later validation when it
        // fails.
        @JvmStatic
        fun handleBillingResult(persistence: Persistence, billingResult: BillingResult) {
            if (billingResult.responseCode == 0) {
                FirebaseCrashlytics.getInstance().log(
                        Log.INFO,
                        TAG,
                        "Successfully acknowledged subscription: ${persistence.googlePlayOrderId}"
                )
                persistence.googlePlaySubscriptionAcknowledged = true
            } else {
                FirebaseCrashlytics.getInstance().log(
                        Log.WARN,
                        TAG,
                        "Failed to acknowledge subscription: ${persistence.googlePlayOrderId}, with code ${billingResult.responseCode} - ${billingResult.debugMessage}"
                )
            }
        }

        // Acknowledgement callback for the one-time product; it only logs and changes no state.
        @JvmStatic
        fun handleOneTimeSkuResult(purchase: Purchase, billingResult: BillingResult) {
            if (billingResult.responseCode == 0) {
                FirebaseCrashlytics.getInstance().log(
                        Log.INFO,
                        TAG,
                        "Successfully acknowledged purchase: ${purchase.orderId}"
                )
            } else {
                FirebaseCrashlytics.getInstance().log(
                        Log.WARN,
                        TAG,
                        "Failed to acknowledge purchase: ${purchase.orderId}, with code ${billingResult.responseCode} - ${billingResult.debugMessage}"
                )
            }
        }

        // Runs after the product details have loaded. isReady is raised first because
        // queryForPurchases returns early while it is false; the task argument is not read.
        @JvmStatic
        fun handleConnectionResult(billingManager: BillingManager, task: Task<String>): Unit = with(billingManager) {
            isReady = true
            queryForPurchases(true)
        }

        // Handles the in-app (one-time) query. A disconnect starts a reconnect, OK either clears
        // appPurchased or routes each purchase, and other codes are logged, recorded and fail the
        // boot task.
        @JvmStatic
        fun handlePurchases(billingManager: BillingManager, performsServerSideValidation: Boolean, oneTimePurchaseResult: BillingResult, purchasesList: List<Purchase>): Unit = with(billingManager) {
            when (oneTimePurchaseResult.responseCode) {
                -1 -> {
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Billing service disconnected. Re-initiate connection.")
                    completedBootingUpCompletionSource.trySetError(Exception("Billing setup disconnected"))
                    reconnect()
                }
                0 -> {
                    if (purchasesList.isEmpty()) {
                        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "One-time purchase result was OK. Purchase list empty.")
                        // An empty OK result clears appPurchased, so a lifetime purchase that is
                        // no longer owned is withdrawn on the next query.
                        persistence.appPurchased = false
                    } else {
                        for (purch in purchasesList) {
                            // Purchases found by a query are not new, so no reason is recorded for
                            // them.
                            handlePurchase(
                                    purch,
                                    performsServerSideValidation = performsServerSideValidation,
                                    isNewPurchase = false
                            )
                        }
                    }
                }
                else -> {
                    FirebaseCrashlytics.getInstance().log(
                            Log.INFO,
                            TAG,
                            "Unable to query purchases. Response code: ${oneTimePurchaseResult.responseCode} - ${oneTimePurchaseResult.debugMessage}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(
                            Exception("Unable to query purchases. Response code: ${oneTimePurchaseResult.responseCode} - ${oneTimePurchaseResult.debugMessage}")
                    )
                    completedBootingUpCompletionSource.trySetError(Exception("Billing query failed"))
                }
            }
        }

        // Handles the subscription query. It mirrors handlePurchases, except that an empty OK
        // result and a query failure both fall back to validateSubscription with the stored data.
        @JvmStatic
        fun handlePurchasesUpdate(billingManager: BillingManager, performsServerSideValidation: Boolean, subscriptionPurchaseResults: BillingResult, purchasesList: List<Purchase>): Unit = with(billingManager) {
            when (subscriptionPurchaseResults.responseCode) {
                -1 -> {
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Billing service disconnected. Re-initiate connection.")
                    completedBootingUpCompletionSource.trySetError(Exception("Billing setup disconnected"))
                    reconnect()
                }
                0 -> {
                    // With no subscription from Play, the stored token is still validated; when
                    // nothing is stored this clears the Play fields and completes the boot.
                    if (purchasesList.isEmpty()) {
                        validateSubscription(performsServerSideValidation)
                    } else {
                        for (purch in purchasesList) {
                            handlePurchase(
                                    purch,
                                    performsServerSideValidation = performsServerSideValidation,
                                    isNewPurchase = false
                            )
                        }
                    }
                }
                else -> {
                    FirebaseCrashlytics.getInstance().log(
                            Log.INFO,
                            TAG,
                            "Unable to query subscriptions. Response code: ${subscriptionPurchaseResults.responseCode} - ${subscriptionPurchaseResults.debugMessage}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(
                            Exception("Unable to query subscriptions. Response code: ${subscriptionPurchaseResults.responseCode} - ${subscriptionPurchaseResults.debugMessage}")
                    )
                    // The boot error is set before validating, so a later validation result can no
                    // longer change this boot's outcome.
                    completedBootingUpCompletionSource.trySetError(Exception("Billing query failed"))
                    validateSubscription(performsServerSideValidation)
                }
            }
        }

        // Continuation used by refreshProductData; it ignores the boot result and starts a new
        // product load.
        @JvmStatic
        fun handleRefreshResult(billingManager: BillingManager, task: Task<String>): Task<String> = with(billingManager) {
            internalRefreshProductData()
        }

        // Applies the server's validation result. On failure it resets the flags and fails the
        // boot and any pending listener. On success it persists the status, logs analytics and
        // funnel events once, acknowledges if needed, completes the boot and answers the pending
        // listener.
        @JvmStatic
        fun handleTaskResult(billingManager: BillingManager, it: Task<Any?>): Unit = with(billingManager) {
            if (it.isFaulted) {
                isRefreshing = false
                isProcessingSubscription = false
                // Failure is reported with an empty message and the flag false.
                _finishedPurchaseCallbackExternal?.failure("", false)
                _finishedPurchaseCallbackExternal = null

                FirebaseCrashlytics.getInstance().log(
                        Log.INFO,
                        TAG,
                        "Failure setting up server-side validation"
                )
                // The validation error becomes this boot's error, unless the boot task already has
                // an outcome.
                completedBootingUpCompletionSource.trySetError(it.error)
                application.eventListener.notifyObservers(
                        "UserInfoChangedNotification"
                )
            } else {
                // A successful task is expected to carry a MobileSubscriptionInfo.
                val info = it.result as MobileSubscriptionInfo
                val oldValid = persistence.googlePlaySubscriptionValid
                // Compares against the value stored before this update: for example, stored false
                // and info.valid true gives true, while true and true gives false.
                val hasJustNowBecomeValid = info.valid && !oldValid

                // Runs before the new status is saved, so the analytics read the purchase values
                // stored earlier by handlePurchase.
                publishEvent(info)

                persistence.googlePlaySubscriptionValid = info.valid
                if (info.valid) {
                    persistence.googlePlaySubscribedType =
                            info.subscriptionType
                    persistence.googlePlayOwnerEmail = info.ownerEmail
                    persistence.billingDate = info.billingDate
                    persistence.nextBillingDate = info.renewalDate
                    persistence.subscriptionThroughDate = info.validThroughDate
                    persistence.userIsCurrentlyInFreeTrial =
                            info.isCurrentlyInFreeTrial

                    // The completion funnel event is sent at most once per stored purchase reason.
                    // The flag set below blocks repeats, and a product missing from the catalog
                    // leaves it unset so a later validation can try again.
                    if (persistence.googlePlayPurchaseReason != null &&
                            !persistence.notifiedSubscriptionPurchase
                    ) {
                        val productDetails =
                                getProductList()[persistence.googlePlaySubscribedSku]
                        if (productDetails != null) {
                            // An entry whose duration never loaded produces no event, but it is
                            // still marked as notified.
                            val funnelEvent = productDetails.duration?.let { duration ->
                                RegistrationFunnelEvents.SubscribeCompleted(duration)
                            }
                            if (funnelEvent != null) {
                                application.networkClient
                                        .logRegistrationFunnelAction(
                                                funnelEvent,
                                                sourcePath,
                                                reason,
                                                subject,
                                                topic,
                                                subTopic,
                                                freeTrialExtra
                                        )
                            }
                            persistence.notifiedSubscriptionPurchase = true
                        }
                    }

                    // info.valid is already true in this branch. The acknowledgement only runs
                    // when the persisted flag says it has not happened yet, and
                    // handleBillingResult sets that flag.
                    if (!persistence.googlePlaySubscriptionAcknowledged &&
                            info.valid
                    ) {
                        persistence.googlePlayPurchaseToken?.also { token ->
                            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                            billingClient.acknowledgePurchase(params) { billingResult ->
                                handleBillingResult(persistence, billingResult)
                            }
                        }
                    }
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Valid subscription: ${info.valid}")
                    // Boot results are "Valid" or "Invalid". A boot already completed by setup or
                    // by another path keeps its earlier result.
                    completedBootingUpCompletionSource.trySetResult("Valid")
                } else {
                    //TODO: Should we not set all to null here?  Currently if valid is false, we're just setting some fields and leaving other ones alone
                    persistence.userIsCurrentlyInFreeTrial = false
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Invalid subscription")
                    completedBootingUpCompletionSource.trySetResult("Invalid")
                }

                // Updates the time at which something must change for us to consider revalidating
                updateEarliestGooglePlayCheck()

                // The throttle is renewed for both valid and invalid answers. The processing flag
                // is cleared before the notification so observers see the finished state.
                isProcessingSubscription = false
                application.eventListener.notifyObservers(
                        "UserInfoChangedNotification"
                )

                // Cleared last, after persistence is updated, so another validateSubscription call
                // cannot start while this result is being applied.
                isRefreshing = false

                // A newly valid subscription with no owner email, while the user is not logged in,
                // is reported to the listener as a newly created account.
                val justCreatedNewAccount =
                        hasJustNowBecomeValid &&
                                info.ownerEmail == null &&
                                !userAccountModel.isLoggedIn
                // The application hears about a subscription change only on the move from invalid
                // to valid.
                if (hasJustNowBecomeValid) {
                    application.notifySubscriptionChange()
                }
                // The listener is answered once and released; with no pending purchase flow,
                // nothing is called.
                _finishedPurchaseCallbackExternal?.success(justCreatedNewAccount)
                _finishedPurchaseCallbackExternal = null
            }
        }
    }
}
