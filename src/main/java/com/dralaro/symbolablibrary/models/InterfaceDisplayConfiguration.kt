/*
 * Derives what the interface unlocks from account and persistence state. A single combined paid
 * check feeds steps, notebook style, upgrade offers and ads. No field caches a result, so each
 * getter reads the live sources on every access.
 */
package com.dralaro.symbolablibrary.models

import com.dralaro.symbolablibrary.interfaces.IInterfaceDisplayConfiguration

class InterfaceDisplayConfiguration(
        private val userAccountModel: IUserAccountModel,
        private val persistence: IPersistence
) : IInterfaceDisplayConfiguration {

    override val eitherPurchasedOrSubscribed: Boolean
        get() = persistence.hasPurchasedFullVersion || userAccountModel.isWebSubscribed || persistence.googlePlaySubscriptionValid
    override val shouldDisplaySteps: Boolean
        get() {
            return eitherPurchasedOrSubscribed
        }

    /**
     * Sign-in is checked before payment, so a logged-out user who purchased still gets
     * PromptForSignIn. A logged-in user gets Unlimited if paid and Limited otherwise.
     */
    override val notebookDisplayStyle: IInterfaceDisplayConfiguration.NotebookDisplayStyle
        get() {
            if(!userAccountModel.isLoggedIn) {
                return IInterfaceDisplayConfiguration.NotebookDisplayStyle.PromptForSignIn
            } else if (eitherPurchasedOrSubscribed) {
                return IInterfaceDisplayConfiguration.NotebookDisplayStyle.Unlimited
            } else {
                return IInterfaceDisplayConfiguration.NotebookDisplayStyle.Limited
            }
        }

    override val shouldAllowUpgrade: Boolean
        get() = !eitherPurchasedOrSubscribed
    override val shouldDisplayAds: Boolean
        get() = !eitherPurchasedOrSubscribed
}
