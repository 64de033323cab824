@file:JvmName("BillingManagerKt")

package com.dralaro.symbolablibrary.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * Returns 0 unless the product type is "subs" and the first pricing phase of the first offer is
 * free (price 0). Missing entries also give 0.
 */
fun ProductDetails.getFreeTrialPeriodInDays(): Int {
    val productType = this.productType

    var freeTrial = 0

    if (BillingClient.ProductType.SUBS == productType) {
        val details = this.subscriptionOfferDetails?.get(0)
        val price = details?.pricingPhases?.pricingPhaseList?.get(0)
        if (price != null && price.priceAmountMicros == 0.toLong()) {
            val billingPeriod = price.billingPeriod
            // ISO-8601 period such as "P1W" or "P3D"
            val dayWeek = "P(?:(\\d+)W)?(?:(\\d+)D)?".toRegex()
            val myDays = dayWeek.find(billingPeriod)
            if (myDays != null) {
                val week = myDays.groups[1]
                val days = myDays.groups[2]

                if (week != null) {
                    val weekInt = week.value.toInt()
                    // "P1W3D" gives 1*7 + 3 = 10 days. "P1M" matches only "P", so months and years
                    // count as 0.
                    freeTrial += weekInt * 7
                }
                if (days != null) {
                    val daysInt = days.value.toInt()
                    freeTrial += daysInt
                }
            }
        }
    }
    return freeTrial
}
