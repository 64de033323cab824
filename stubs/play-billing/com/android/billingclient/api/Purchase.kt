// Stand-in for Play Billing's Purchase (com.android.billingclient:billing): a purchase read from
// the JSON that Play sends. Only a test makes one (see BillingClient.addTestPurchase).
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val orderId: String?
        get() = json.optString("orderId").ifEmpty { null }

    val packageName: String
        get() = json.optString("packageName")

    val products: List<String>
        get() {
            val ids = json.optJSONArray("productIds")
            if (ids != null) return (0 until ids.length()).map { ids.optString(it) }
            return if (json.has("productId")) listOf(json.optString("productId")) else emptyList()
        }

    val purchaseTime: Long
        get() = json.optLong("purchaseTime")

    val purchaseToken: String
        get() = json.optString("token", json.optString("purchaseToken"))

    /** Play's raw state 4 is a pending purchase; every other raw state counts as purchased. */
    val purchaseState: Int
        get() = if (json.optInt("purchaseState", 1) != 4) PurchaseState.PURCHASED else PurchaseState.PENDING

    val isAcknowledged: Boolean
        get() = json.optBoolean("acknowledged", true)

    val isAutoRenewing: Boolean
        get() = json.optBoolean("autoRenewing")

    val quantity: Int
        get() = json.optInt("quantity", 1)

    override fun toString(): String = "Purchase. Json: $originalJson"

    override fun equals(other: Any?): Boolean =
        other is Purchase && originalJson == other.originalJson && signature == other.signature

    override fun hashCode(): Int = originalJson.hashCode()

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
