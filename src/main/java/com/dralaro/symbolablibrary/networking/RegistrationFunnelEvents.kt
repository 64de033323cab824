/*
 * Defines the registration and subscription funnel events, and each one exposes a name string.
 * Fixed events are singleton objects whose name defaults to the runtime class's simple name, such
 * as ShowSignIn. The parameterized classes override name to join a prefix with their argument:
 * SignInAttempt("email") yields "SignInAttempt-email", and subscription events append the
 * duration's eventName.
 */
package com.dralaro.symbolablibrary.networking

import com.dralaro.symbolablibrary.billing.IBillingManager

sealed class RegistrationFunnelEvents {

    data object ClickedFeature: RegistrationFunnelEvents()
    data object SeenFeature: RegistrationFunnelEvents()
    data object ShowSignIn: RegistrationFunnelEvents()
    data object ShowSignUp: RegistrationFunnelEvents()
    data object ShowSubscription: RegistrationFunnelEvents()
    data object SubscribeClickedWeekly: RegistrationFunnelEvents()
    data object SubscribeClickedMonthly: RegistrationFunnelEvents()
    data object SubscribeClickedYearly: RegistrationFunnelEvents()

    class SignInAttempt (private val medium :String): RegistrationFunnelEvents() {
        override val name: String
            get() = "SignInAttempt-${medium}"
    }
    class SignUpAttempt(private val medium: String) : RegistrationFunnelEvents() {
        override val name: String
            get() = "SignUpAttempt-$medium"
    }
    class SubscribeCompleted(private val duration: IBillingManager.SubscriptionDuration) : RegistrationFunnelEvents() {
        override val name: String
            get() = "SubscribeCompleted-${duration.eventName}"
    }
    class SubscribeClicked(private val duration: IBillingManager.SubscriptionDuration) : RegistrationFunnelEvents() {
        override val name: String
            get() = "SubscribeClicked-${duration.eventName}"
    }
    /**
     * The prefix is BrowsePlan, not the class name.
     */
    class BrowseSubscription(private val duration: IBillingManager.SubscriptionDuration) : RegistrationFunnelEvents() {
        override val name: String
            get() = "BrowsePlan-${duration.eventName}"
    }

    /**
     * The given string becomes the name verbatim, with no prefix.
     */
    class CustomNameEvent(private val customName: String ) : RegistrationFunnelEvents() {
        override val name: String
            get() = customName
    }

    /**
     * Renaming an object or class therefore changes the emitted event name.
     */
    open val name: String
        get() {
            return this.javaClass.simpleName
        }
}
