/*
 * Describes what the interface shows: notebook style, steps, ads, upgrade permission, and whether
 * anything was bought or subscribed.
 */
package com.dralaro.symbolablibrary.interfaces

interface IInterfaceDisplayConfiguration {
    companion object {
        const val UNLIMITED_LICENSE = "Unlimited"
    }

    enum class NotebookDisplayStyle {
        PromptForSignIn,
        Limited,
        Unlimited
    }
    val notebookDisplayStyle: NotebookDisplayStyle
    val shouldDisplaySteps:Boolean
    val shouldDisplayAds:Boolean
    val shouldAllowUpgrade:Boolean
    val eitherPurchasedOrSubscribed:Boolean

    /**
     * Derived value: when shouldDisplaySteps is true it gives "Unlimited", and when false it gives
     * an empty string.
     */
    val license: String
        get() = if (shouldDisplaySteps) UNLIMITED_LICENSE else ""
    }
