/*
 * Declares the billing contract: subscription durations tied to string resources, a callback for
 * purchase results, and properties reporting readiness, products, price code and free-trial state.
 * The two Bolts tasks, completedBootingUpTask and refreshProductData, let callers wait for startup
 * or a product reload. purchaseSubscription returns nothing, so its outcome reaches the caller
 * through the IFinishedPurchaseListener passed in.
 */
package com.dralaro.symbolablibrary.billing

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.dralaro.symbolablibrary.R
import bolts.Task

interface IBillingManager {

    /**
     * Each duration pairs an event name string with five string resource ids: its label, price per
     * period, the "then" price and two notice lines. Yearly's event name is "annually", not
     * "yearly".
     */
    enum class SubscriptionDuration(
        val eventName: String,
        val durationString: Int,
        val pricePerPeriod: Int,
        val thenPricePerPeriod: Int,
        val noticeLineOne: Int,
        val noticeLineTwo: Int) {
        Weekly("weekly", R.string.weekly, R.string.price_per_week, R.string.then_price_per_week, R.string.notice_line_one_week, R.string.notice_line_two_week),
        Monthly("monthly", R.string.monthly, R.string.price_per_month, R.string.then_price_per_month, R.string.notice_line_one_month, R.string.notice_line_two_month),
        SemiAnnually("semi_annually", R.string.Semi_Annually, R.string.price_per_semi_annual, R.string.then_price_semi_annual, R.string.notice_line_semi_annual, R.string.notice_line_two_semi_annual),
        Yearly("annually", R.string.yearly, R.string.price_per_year, R.string.then_price_per_year, R.string.notice_line_one_year, R.string.notice_line_two_year),
    }

    /**
     * success receives whether a purchase took place, and failure carries a description plus
     * whether a retry is worthwhile.
     */
    interface IFinishedPurchaseListener {
        fun success(purchased:Boolean)
        fun failure(description:String, retryable:Boolean)
    }

    val completedBootingUpTask: Task<String>
    var isReady:Boolean
    val manageSubscriptionLink: Uri
    fun getSubscriptionDescription(context: Context): String
    /**
     * promoCode, origin and referrer default to null, so callers may leave them out.
     */
    fun purchaseSubscription(productSku: String, activity: Activity, reason: String, finishedPurchase: IFinishedPurchaseListener, sourcePath: List<String>, promoCode: String? = null, origin: String? = null, referrer: String? = null)
    val availableProducts: Map<String, BillingManager.SubscriptionProduct>
    val priceCode: String
    fun refreshProductData(): Task<String>
    fun validateSubscription(validate: Boolean)
    val freeTrialAvailable: Boolean
    val freeTrialNeverUsed: Boolean
    val isProcessingSubscription: Boolean
    val shouldShowSubscribeSplashActivity: Boolean
    val subscriptionSource: String?
    val freeTrialExtra: String?
}
