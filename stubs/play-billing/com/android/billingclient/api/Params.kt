// Stand-in for Play Billing's request parameter classes (com.android.billingclient:billing), with
// the checks their builders make.
package com.android.billingclient.api

class PendingPurchasesParams private constructor(val isOneTimeProductsEnabled: Boolean) {
    class Builder internal constructor() {
        private var oneTimeProducts = false

        fun enableOneTimeProducts(): Builder = apply { oneTimeProducts = true }

        fun build(): PendingPurchasesParams {
            require(oneTimeProducts) { "Pending purchases for one-time products must be supported." }
            return PendingPurchasesParams(oneTimeProducts)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }

        fun build(): AcknowledgePurchaseParams =
            AcknowledgePurchaseParams(requireNotNull(purchaseToken) { "Purchase token must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var productType: String? = null

        fun setProductType(productType: String): Builder = apply { this.productType = productType }

        fun build(): QueryPurchasesParams =
            QueryPurchasesParams(requireNotNull(productType) { "Product type must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {

    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var productId: String? = null
            private var productType: String? = null

            fun setProductId(productId: String): Builder = apply { this.productId = productId }

            fun setProductType(productType: String): Builder = apply { this.productType = productType }

            fun build(): Product {
                val id = requireNotNull(productId) { "Product id must be provided." }
                val type = requireNotNull(productType) { "Product type must be provided." }
                return Product(id, type)
            }
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var productList: List<Product>? = null

        fun setProductList(productList: List<Product>): Builder {
            require(productList.isNotEmpty()) { "Product list cannot be empty." }
            require(productList.map { it.productType }.toSet().size == 1) {
                "All products should be of the same product type."
            }
            this.productList = productList.toList()
            return this
        }

        fun build(): QueryProductDetailsParams =
            QueryProductDetailsParams(requireNotNull(productList) { "Product list must be set to a non empty list." })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {

    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null

            fun setProductDetails(productDetails: ProductDetails): Builder = apply {
                this.productDetails = productDetails
            }

            fun setOfferToken(offerToken: String): Builder {
                require(offerToken.isNotEmpty()) { "offerToken can not be empty" }
                this.offerToken = offerToken
                return this
            }

            fun build(): ProductDetailsParams {
                val details = requireNotNull(productDetails) { "ProductDetails is required for constructing ProductDetailsParams." }
                if (details.subscriptionOfferDetails != null) {
                    requireNotNull(offerToken) { "offerToken is required for constructing ProductDetailsParams for subscriptions." }
                }
                return ProductDetailsParams(details, offerToken)
            }
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var productDetailsParamsList: List<ProductDetailsParams>? = null

        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>): Builder = apply {
            this.productDetailsParamsList = productDetailsParamsList.toList()
        }

        /**
         * Only an unset or empty list is refused here, whereas Play Billing's build also throws
         * IllegalArgumentException when the list mixes products of different product types (Play
         * Pass subscriptions aside) or of different package names.
         */
        fun build(): BillingFlowParams {
            val list = productDetailsParamsList
            require(!list.isNullOrEmpty()) { "Details of the products must be provided." }
            return BillingFlowParams(list)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
