/*
 * Declares the storage contract for app-wide settings, account, billing and history state. Most
 * values are typed read-write properties, while getString/putString, getBoolean/putBoolean,
 * getDate/putDate and getLong/putLong reach entries by string key. The history classes keep their
 * queues here as JSON text in keypadQueue and keywordQueue. InterfaceDisplayConfiguration reads
 * hasPurchasedFullVersion and googlePlaySubscriptionValid to decide what the interface unlocks.
 */
package com.dralaro.symbolablibrary.models

import java.util.Date

interface IPersistence {
    var cameraShutterPreference: Boolean
    var historyPreference: Boolean
    var selectedLanguage: String?
    var latestSupportedLanguage: String?
    var didFirstMistake: Boolean
    var lastRatePromptRequestVersionCode: Int
    var ratePromptedThisVersion: Boolean
    var goodSolutionCountForRating: Int
    var accessToken: String?

    // Free trial user and web subscription
    var subscriptionType: String?
    var subscriptionThroughDate: Date?
    var nextBillingDate: Date?
    var userIsCurrentlyInFreeTrial: Boolean
    var billingPreviousState: String?
    var freeTrialPeriodInDays: String?
    var notifiedSubscriptionPurchase: Boolean
    var lastNotificationReceive: String?
    var webSubscriptionSource: String?

    var appPurchasedByServerVerification: Boolean
    var appPurchased: Boolean

    fun getLogoutToken(): String?

    var loginType: IUserAccountModel.LoginType?

    fun getString(key: String): String?

    fun putString(key: String, string: String?)

    /**
     * Boolean and Long reads take a default from the caller, while string and date reads have
     * nullable results instead.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun putBoolean(key: String, b: Boolean)

    fun getDate(key: String): Date?

    fun putDate(key: String, date: Date?)

    var googlePlaySubscriptionValid: Boolean
    var googlePlaySubscriptionAcknowledged: Boolean
    var googlePlaySubscribedSku: String?
    var googlePlaySubscribedType: String?
    var googlePlayOriginalJson: String?
    var googlePlayOrderId: String?
    var googlePlayPurchaseReason: String?
    var googlePlayPurchaseToken: String?

    var googlePlayOwnerEmail: String?
    var earliestTimeForNextGooglePlaySubscriptionCheck: Date
    var lastOpenedInputScreen: InputScreen
    var defaultOpenedInputScreen: InputScreen

    fun putLong(key: String, value: Long)

    fun getLong(key: String, defaultValue: Long): Long

    fun clearAll(match: String)

    var numberOfLockedSolutions: Int

    var isWebSubscribedViaGooglePlay: Boolean
    var userThemePreference: Int
    var userHasPassword: Boolean
    var tier: Int
    var price: String?
    var priceCode: String?
    var historyQueue: String?
    var keypadQueue: String?
    var keywordQueue: String?
    var isFirstTimeLoad: Boolean
    var confirmPolicyDate: Date?
    var registrationDate: Date?
    var userEmail: String?
    var oneTimeAppPurchaseToken: String?

    var lastSelectedTopicIdentifier: String?
    var lastSelectedSubjectIdentifier: String?
    var suggestionPreference: Boolean
    var alreadyNaggedPracticeUserToSubscribe: Boolean
    var isFirstTimePractice: Boolean
    var numDecimalDisplay: Int
    var abcTestValue: Int

    var firstName: String?
    var lastName: String?

    val hasPurchasedFullVersion: Boolean
    val installationId: String
    val isNewInstallation: Boolean
    var isAdNeeded: Boolean

    var userHasSeenUpgradeScreenOrFreeTrialPrompt: Boolean
    var billingDate: Date?
    var billingDuration: String?

    fun onLogout()
    
    @Throws(java.security.NoSuchAlgorithmException::class)
    fun variation(): Int

    companion object {
        /**
         * Compile-time constants, reachable as IPersistence.CONNECTED_ID and
         * IPersistence.USER_WEB_SUBSCRIBED without an instance.
         */
        const val CONNECTED_ID = "connectedID"
        const val USER_WEB_SUBSCRIBED = "isWebSubscribed"

    }

    /**
     * Although declared after the companion object, these are still abstract members of the
     * interface like the ones above.
     */
    var isFirstNotebookLoad: Boolean
    var oldHistoryQueue: String?
}
