/*
 * Stores app settings, account details, purchase and subscription state, and screen choices as
 * key–value pairs in one SharedPreferences instance chosen at construction. At construction,
 * getEncryptedSharedPreferences opens an encrypted store, copies any entries from the plain
 * "<package>_preferences" file into it and clears that file, and falls back to the plain file if
 * any step throws. Most properties map to one key constant and read or write through the typed
 * getters and putters at the bottom, and each put is committed with apply(). Dates are kept as
 * epoch milliseconds, with 0 meaning absent. onLogout resets account-related keys and keeps the
 * old access token in memory as the logout token, and variation turns the installation ID into a
 * stable bucket from 0 to 9.
 */
package com.dralaro.symbolablibrary.models

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.utils.log

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.UUID

/**
 * The context is used only while initialising mPreferences. It is a plain constructor parameter,
 * so no reference to it is kept on the instance.
 */
class Persistence(context: Context) : IPersistence {
    companion object {
        /**
         * These strings are the stored preference keys. Renaming one makes the property read a
         * different entry, so any value saved under the old name would no longer be found.
         */
        private const val HISTORY_ENABLE = "historyEnable"

        private const val CAMERA_SHUTTER_ENABLE = "cameraShutter"

        private const val SUGGESTION_ENABLE = "suggestionEnable"

        private const val ABC_TEST_VALUE = "abcTestValue"

        /**
         * Opens the preference store and, on first use, moves any plain-file values into the store
         * that EncryptedSharedPreferences.create returns. Every later read and write in this class goes through the store
         * returned here.
         */
        fun getEncryptedSharedPreferences(context: Context): SharedPreferences {
            // The plain store is named after the package, so for a package a.b the file is
            // "a.b_preferences". It is both the migration source and the fallback returned from
            // the catch block.
            val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

            try {
                // If building the master key or creating the encrypted store throws, control jumps
                // to the catch and the plain store is returned instead. Key names are encrypted
                // with AES-256-SIV and values with AES-256-GCM.
                val masterKeyAlias = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
                val encryptedPrefs = EncryptedSharedPreferences.create(context, "encrypted_preferences", masterKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)

                // Move everything from the plain preferences into the encrypted store, then wipe the plain ones
                val allPrefs = prefs.all
                // After a copy, the plain file is cleared. Later starts therefore normally find it
                // empty and take the else branch.
                if (allPrefs.isNotEmpty()) {
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Migrating from old prefs to new prefs. There are ${allPrefs.size} keys to migrate.")
                    val encryptedPrefsEditor = encryptedPrefs.edit()
                    allPrefs.forEach {
                        // Entries whose value is null are not copied. They are still dropped by
                        // the clear below.
                        if (it.value == null) return@forEach
                        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Migrating key ${it.key}")
                        // Each value is written with the put that matches its runtime type. Any
                        // other type, such as a string set, reaches the else branch and is only
                        // logged.
                        when (it.value) {
                            is String -> encryptedPrefsEditor.putString(it.key, (it.value as String))
                            is Long -> encryptedPrefsEditor.putLong(it.key, (it.value as Long))
                            is Boolean -> encryptedPrefsEditor.putBoolean(it.key, (it.value as Boolean))
                            is Int -> encryptedPrefsEditor.putInt(it.key, (it.value as Int))
                            is Float -> encryptedPrefsEditor.putFloat(it.key, (it.value as Float))
                            else -> FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Failed migrating key ${it.key}: type of value is ${it.value}")
                        }
                    }
                    // The copied values are queued on the encrypted store before the plain file's
                    // clear is queued.
                    encryptedPrefsEditor.apply()
                    prefs.edit().clear().apply()
                } else {
                    FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Nothing to migrate to encrypted store - either new installation or already migrated.")
                }
                return encryptedPrefs
            } catch (ex: Exception) {
                // The exception is recorded and the plain store is used from then on for this
                // instance. Values held only in the encrypted file are not visible through it.
                FirebaseCrashlytics.getInstance().recordException(ex)
                return prefs
            }
        }

        private const val INSTALLATION_ID = "DralaroInstallationIDKey"

        private const val USER_LOGIN_TYPE = "loginType"

        private const val USER_EMAIL = "userEmail"

        private const val FIRST_NAME = "firstName"

        private const val LAST_NAME = "lastName"

        private const val ACCESS_TOKEN = "AccessToken"

        private const val USER_REGISTRATION_DATE = "registrationDate"

        private const val USER_SUBSCRIPTION_TYPE = "subscriptionType"

        private const val USER_SUBSCRIPTION_THROUGH = "subscriptionThrough"

        private const val USER_SUBSCRIPTION_BILLING = "subscriptionBilling"

        private const val USER_SUBSCRIPTION_NEXT_BILLING = "subscriptionNextBilling"

        private const val APP_PURCHASED = "app_purchased"

        private const val USER_HAS_PASSWORD = "userHasPassword"

        private const val APP_PURCHASED_BY_SERVER_VERIFICATION = "app_purchased_by_server_verification"

        private const val APP_PURCHASED_TOKEN = "app_purchased_token"

        private const val USER_HISTORY_SEARCH = "searchHistory"

        private const val USER_FIRST_TIME_LOAD = "firstTimeLoad"

        private const val USER_FIRST_NOTEBOOK_LOAD = "firstNotebookLoad"

        private const val USER_DECIMAL = "numDecimal"

        private const val USER_STEPS = "steps"

        private const val NEW_INSTALL = "newInstallation"

        private const val IS_AD_NEEDED = "isAdNeeded"

        private const val DID_FIRST_MISTKE = "didFirstMistake"

        private const val PRICE = "price"

        private const val PRICE_CODE = "priceCode"

        private const val TIER = "tier"

        private const val AlreadyNaggedPracticeUserToSubscribeKey = "AlreadyNaggedPracticeUserToSubscribe"

        private const val FREE_TRIAL_PERIOD_IN_DAYS = "freeTrialPeriodInDays"

        private const val TAG = "Persistence"

        private const val USER_KEYWORD_QUEUE = "userHistoryQueue"

        private const val NEW_USER_HISTORY_SEARCH = "newSearchHistory"

        private const val USER_KEYPAD_QUEUE = "KeypadHistoryQueue"

        private const val USER_CURRENTLY_IN_FREE_TRIAL_KEY = "userCurrentlyInFreeTrial"

        private const val webSubscriptionSourceKey = "webSubscriptionSource"

        private const val googlePlayPausedKey = "googlePlayPaused"

        private const val googlePlayOrderIdKey = "googlePlayOrderId"

        private const val googlePlayOriginalJsonKey = "googlePlayOriginalJson"

        private const val googlePlayOwnerEmailKey = "googlePlayOwnerEmail"

        private const val googlePlayPurchaseReasonKey = "googlePlayPurchaseReason"

        private const val googlePlayPurchaseTokenKey = "googlePlayPurchaseToken"

        private const val googlePlaySubscribedSkuKey = "googlePlaySubscribedSku"

        private const val googlePlaySubscribedTypeKey = "googlePlaySubscribedType"

        private const val googlePlaySubscriptionAcknowledgedKey = "googlePlaySubscriptionAcknowledged"

        private const val googlePlaySubscriptionValidKey = "googlePlaySubscriptionValid"

        private const val ratePromptedThisVersionKey = "ratePromptedThisVersion"

        private const val lastRatePromptRequestVersionCodeKey = "lastRatePromptRequestVersionCode"

        private const val goodSolutionCountForRatingKey = "goodSolutionCountForRating"

        private const val USER_HAS_SEEN_UPGRADE_OR_FREE_TRIAL_PROMPT = "userHasSeenUpgradeOrFreeTrialPrompt"

        private const val LAST_OPENED_INPUT_SCREEN = "LastOpenedInputScreen"

        private const val lastSelectedSubjectIdentifierKey = "lastSelectedSubjectIdentifier"

        private const val lastSelectedTopicIdentifierKey = "lastSelectedTopicIdentifier"

        private const val USER_THEME_PREFERENCE_KEY = "userThemePreference"

        private const val isWebSubscribedViaGooglePlayKey = "isWebSubscribedViaGooglePlay"

        private const val notifiedSubscriptionPurchaseKey = "notifiedSubscriptionPurchase"

        private const val IS_FIRST_TIME_PRACTICE = "isFirstTimePractice"

        private const val CONFIRM_POLICY_DATE = "confirmPolicyDate"

        private const val LAST_NOTIFICATION_RECEIVE = "lastNotificationReceive"

        private const val numberOfLockedSolutionsKey = "numberOfLockedSolutions"

        private const val earliestTimeForNextGooglePlaySubscriptionCheckKey = "earliestTimeForNextGooglePlaySubscriptionCheck"

        private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

        private const val latestSupportedLanguageKey = "latestSupportedLanguage"

        private const val BILLING_DURATION = "billingDuration"

        private const val BILLING_PREVIOUS_STATE = "billingPreviousState"
    }

    /**
     * Chosen once per instance. Every accessor below reads and writes through this reference.
     */
    private var mPreferences: SharedPreferences = getEncryptedSharedPreferences(context)

    /**
     * Held only in memory, never persisted. lastOpenedInputScreen falls back to it when no screen
     * has been stored.
     */
    override var defaultOpenedInputScreen: InputScreen = InputScreen.Keypad
    /**
     * Held only in memory, so it is lost when the instance is discarded. onLogout fills it with
     * the access token before clearing that token.
     */
    private var logoutToken: String? = null

    override fun getLogoutToken(): String? {
        return logoutToken
    }

    /**
     * Not part of IPersistence, so only callers holding this concrete class can set it.
     */
    fun setLogoutToken(logoutToken: String?) {
        this.logoutToken = logoutToken
    }

    /**
     * Backed by a Long entry and read with a default of -1 when absent. Because the setter only
     * ever stores Int values, toInt() returns the same number that was written.
     */
    override var abcTestValue: Int
        get() {
            return getLong(ABC_TEST_VALUE, -1).toInt()
        }

        set(value) {
        putLong(ABC_TEST_VALUE, value.toLong())
    }

    override var lastNotificationReceive: String?
        get() = getString(LAST_NOTIFICATION_RECEIVE)
        set(value) = putString(LAST_NOTIFICATION_RECEIVE, value)

    override var alreadyNaggedPracticeUserToSubscribe: Boolean
        get() = getBoolean(AlreadyNaggedPracticeUserToSubscribeKey, false)
        set(value) = putBoolean(AlreadyNaggedPracticeUserToSubscribeKey, value)

    /**
     * Reading this property has side effects. When no ID is stored, or the stored ID is empty, it
     * generates a random UUID, saves it and sets isNewInstallation. Every read also logs the ID
     * and sets it as the crash reporter's user ID.
     */
    override val installationId: String get() {
        var installationId = getString(INSTALLATION_ID)

        if (installationId.isNullOrEmpty()) {
            FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "No installation ID found. Generating.")
            // Only the isNewInstallation setter can turn this flag off again, and nothing in this
            // class calls it with false.
            isNewInstallation = true
            installationId = UUID.randomUUID().toString()
            putString(INSTALLATION_ID, installationId)
        }
        FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Installation ID: $installationId")
        FirebaseCrashlytics.getInstance().setUserId(installationId)
        return installationId

    }

    /**
     * The setter stores value.toString() and the getter parses it with valueOf. The round trip
     * works only while toString returns the constant's name. An unknown name throws inside the try
     * and yields null.
     */
    override var loginType: IUserAccountModel.LoginType?
        get() {
            var loginType: IUserAccountModel.LoginType? = null
            try {
                // A missing key returns null straight away, without trying to parse.
                val loginTypeString = getString(USER_LOGIN_TYPE) ?: return null

                loginType = IUserAccountModel.LoginType.valueOf(loginTypeString)
            } catch (ex: Exception) {
            }

            return loginType
        }
        set(value) = putString(USER_LOGIN_TYPE, value?.toString())

    override var userEmail: String?
        get() = getString(USER_EMAIL)
        set(value) = putString(USER_EMAIL, value)

    override var firstName: String?
        get() = getString(FIRST_NAME)
        set(value) = putString(FIRST_NAME, value)

    override var lastName: String?
        get() = getString(LAST_NAME)
        set(value) = putString(LAST_NAME, value)

    override var accessToken: String?
        get() = getString(ACCESS_TOKEN)
        set(value) = putString(ACCESS_TOKEN, value)

    /**
     * All Date properties go through getDate and putDate, so setting null stores 0, which reads
     * back as null.
     */
    override var registrationDate: Date?
        get() = getDate(USER_REGISTRATION_DATE)
        set(value) = putDate(USER_REGISTRATION_DATE, value)

    override var subscriptionType: String?
        get() = getString(USER_SUBSCRIPTION_TYPE)
        set(value) = putString(USER_SUBSCRIPTION_TYPE, value)

    override var subscriptionThroughDate: Date?
        get() = getDate(USER_SUBSCRIPTION_THROUGH)
        set(value) = putDate(USER_SUBSCRIPTION_THROUGH, value)

    override var billingDate: Date?
        get() = getDate(USER_SUBSCRIPTION_BILLING)
        set(value) = putDate(USER_SUBSCRIPTION_BILLING, value)

    override var nextBillingDate: Date?
        get() = getDate(USER_SUBSCRIPTION_NEXT_BILLING)
        set(value) = putDate(USER_SUBSCRIPTION_NEXT_BILLING, value)

    override var appPurchased: Boolean
        get() = getBoolean(APP_PURCHASED, false)
        set(value) = putBoolean(APP_PURCHASED, value)

    override var userHasPassword: Boolean
        get() = getBoolean(USER_HAS_PASSWORD, false)
        set(value) = putBoolean(USER_HAS_PASSWORD, value)

    override var appPurchasedByServerVerification: Boolean
        get() = getBoolean(APP_PURCHASED_BY_SERVER_VERIFICATION, false)
        set(value) = putBoolean(APP_PURCHASED_BY_SERVER_VERIFICATION, value)

    override var oneTimeAppPurchaseToken: String?
        get() = getString(APP_PURCHASED_TOKEN)
        set(value) = putString(APP_PURCHASED_TOKEN, value)

    override var oldHistoryQueue: String?
        get() = getString(USER_HISTORY_SEARCH)
        set(value) = putString(USER_HISTORY_SEARCH, value)

    override var historyQueue: String?
        get() = getString(NEW_USER_HISTORY_SEARCH)
        set(value) = putString(NEW_USER_HISTORY_SEARCH, value)

    /**
     * Both flags must be true. For example, appPurchased = true with
     * appPurchasedByServerVerification = false gives false.
     */
    override val hasPurchasedFullVersion: Boolean get() = appPurchased && appPurchasedByServerVerification

    /**
     * The first-time flags default to true. A fresh install therefore reports a first load until a
     * caller stores false.
     */
    override var isFirstTimeLoad: Boolean
        get() = getBoolean(USER_FIRST_TIME_LOAD, true)
        set(value) = putBoolean(USER_FIRST_TIME_LOAD, value)

    override var isFirstNotebookLoad: Boolean
        get() = getBoolean(USER_FIRST_NOTEBOOK_LOAD, true)
        set(value) = putBoolean(USER_FIRST_NOTEBOOK_LOAD, value)

    /**
     * Stored as a Long with a default of 5. onLogout writes 5 back, which matches this default.
     */
    override var numDecimalDisplay: Int
        get() = getLong(USER_DECIMAL, 5).toInt()
        set(value) = putLong(USER_DECIMAL, value.toLong())

    override var isNewInstallation: Boolean
        get() = getBoolean(NEW_INSTALL, false)
        set(value) {
            putBoolean(NEW_INSTALL, value)
        }

    override var isAdNeeded: Boolean
        get() = getBoolean(IS_AD_NEEDED, false)
        set(value) = putBoolean(IS_AD_NEEDED, value)

    override var didFirstMistake: Boolean
        get() = getBoolean(DID_FIRST_MISTKE, false)
        set(value) = putBoolean(DID_FIRST_MISTKE, value)

    /**
     * Stored as a Long, with 0 when absent.
     */
    override var tier: Int
        get() = getLong(TIER, 0).toInt()
        set(value) = putLong(TIER, value.toLong())

    /**
     * The history, camera shutter and suggestion switches all default to on when nothing has been
     * stored.
     */
    override var historyPreference: Boolean
        get() = getBoolean(HISTORY_ENABLE, true)
        set(value) {
            putBoolean(HISTORY_ENABLE, value)
        }

    override var cameraShutterPreference: Boolean
        get() = getBoolean(CAMERA_SHUTTER_ENABLE, true)
        set(value) {
            putBoolean(CAMERA_SHUTTER_ENABLE, value)
        }

    override var suggestionPreference: Boolean
        get() = getBoolean(SUGGESTION_ENABLE, true)
        set(value) {
            putBoolean(SUGGESTION_ENABLE, value)
        }

    override var freeTrialPeriodInDays: String?
        get() = getString(FREE_TRIAL_PERIOD_IN_DAYS)
        set(value) = putString(FREE_TRIAL_PERIOD_IN_DAYS, value)

    override var price: String?
        get() = getString(PRICE)
        set(value) = putString(PRICE, value)

    override var priceCode: String?
        get() = getString(PRICE_CODE)
        set(value) = putString(PRICE_CODE, value)

    override var keywordQueue: String?
        get() = getString(USER_KEYWORD_QUEUE)
        set(value) = putString(USER_KEYWORD_QUEUE, value)

    override var keypadQueue: String?
        get() = getString(USER_KEYPAD_QUEUE)
        set(value) = putString(USER_KEYPAD_QUEUE, value)

    override var userIsCurrentlyInFreeTrial: Boolean
        get() = getBoolean(USER_CURRENTLY_IN_FREE_TRIAL_KEY, false)
        set(value) {
            putBoolean(USER_CURRENTLY_IN_FREE_TRIAL_KEY, value)
        }

    override var userHasSeenUpgradeScreenOrFreeTrialPrompt: Boolean
        get() = getBoolean(USER_HAS_SEEN_UPGRADE_OR_FREE_TRIAL_PROMPT, false)
        set(value) = putBoolean(USER_HAS_SEEN_UPGRADE_OR_FREE_TRIAL_PROMPT, value)

    override var webSubscriptionSource: String?
        get() = getString(webSubscriptionSourceKey)
        set(value) = putString(webSubscriptionSourceKey, value)

    override var googlePlayOrderId: String?
        get() = getString(googlePlayOrderIdKey)
        set(value) = putString(googlePlayOrderIdKey, value)

    override var googlePlayOriginalJson: String?
        get() = getString(googlePlayOriginalJsonKey)
        set(value) = putString(googlePlayOriginalJsonKey, value)

    override var googlePlayOwnerEmail: String?
        get() = getString(googlePlayOwnerEmailKey)
        set(value) = putString(googlePlayOwnerEmailKey, value)

    override var googlePlayPurchaseReason: String?
        get() = getString(googlePlayPurchaseReasonKey)
        set(value) = putString(googlePlayPurchaseReasonKey, value)

    override var googlePlayPurchaseToken: String?
        get() = getString(googlePlayPurchaseTokenKey)
        set(value) = putString(googlePlayPurchaseTokenKey, value)

    override var googlePlaySubscribedSku: String?
        get() = getString(googlePlaySubscribedSkuKey)
        set(value) = putString(googlePlaySubscribedSkuKey, value)

    override var googlePlaySubscribedType: String?
        get() = getString(googlePlaySubscribedTypeKey)
        set(value) = putString(googlePlaySubscribedTypeKey, value)

    override var googlePlaySubscriptionAcknowledged: Boolean
        get() = getBoolean(googlePlaySubscriptionAcknowledgedKey, false)
        set(value) = putBoolean(googlePlaySubscriptionAcknowledgedKey, value)

    override var googlePlaySubscriptionValid: Boolean
        get() = getBoolean(googlePlaySubscriptionValidKey, false)
        set(value) = putBoolean(googlePlaySubscriptionValidKey, value)

    override var ratePromptedThisVersion: Boolean
        get() = getBoolean(ratePromptedThisVersionKey, false)
        set(value) = putBoolean(ratePromptedThisVersionKey, value)

    /**
     * These Int properties use getInt and putInt, while abcTestValue, numDecimalDisplay and tier
     * use Long entries. A key must always be read with the type it was written with, because
     * SharedPreferences throws ClassCastException on a mismatch.
     */
    override var goodSolutionCountForRating: Int
        get() = getInt(goodSolutionCountForRatingKey, 0)
        set(value) = putInt(goodSolutionCountForRatingKey, value)

    override var lastRatePromptRequestVersionCode: Int
        get() = getInt(lastRatePromptRequestVersionCodeKey, 0)
        set(value) = putInt(lastRatePromptRequestVersionCodeKey, value)

    /**
     * A missing entry falls back to defaultOpenedInputScreen's name. A stored name that valueOf
     * rejects returns Keypad, even if defaultOpenedInputScreen is something else.
     */
    override var lastOpenedInputScreen: InputScreen
        get() {
            return try {
                val value = getString(LAST_OPENED_INPUT_SCREEN) ?: this.defaultOpenedInputScreen.toString()
                InputScreen.valueOf(value)
            } catch (ex: Exception) {
                InputScreen.Keypad
            }
        }
        set(value) = putString(LAST_OPENED_INPUT_SCREEN, value.toString())

    override var lastSelectedSubjectIdentifier: String?
        get() = getString(lastSelectedSubjectIdentifierKey)
        set(value) = putString(lastSelectedSubjectIdentifierKey, value)

    override var lastSelectedTopicIdentifier: String?
        get() = getString(lastSelectedTopicIdentifierKey)
        set(value) = putString(lastSelectedTopicIdentifierKey, value)

    /**
     * Returns -1 when no theme has been stored.
     */
    override var userThemePreference: Int
        get() = getInt(USER_THEME_PREFERENCE_KEY, -1)
        set(value) = putInt(USER_THEME_PREFERENCE_KEY, value)

    override var isWebSubscribedViaGooglePlay: Boolean
        get() = getBoolean(isWebSubscribedViaGooglePlayKey, false)
        set(value) = putBoolean(isWebSubscribedViaGooglePlayKey, value)

    override var notifiedSubscriptionPurchase: Boolean
        get() = getBoolean(notifiedSubscriptionPurchaseKey, false)
        set(value) = putBoolean(notifiedSubscriptionPurchaseKey, value)

    override var isFirstTimePractice: Boolean
        get() = getBoolean(IS_FIRST_TIME_PRACTICE, true)
        set(value) = putBoolean(IS_FIRST_TIME_PRACTICE, value)

    override var confirmPolicyDate: Date?
        get() = getDate(CONFIRM_POLICY_DATE)
        set(value) = putDate(CONFIRM_POLICY_DATE, value)

    override var numberOfLockedSolutions: Int
        get() = getInt(numberOfLockedSolutionsKey, 0)
        set(value) = putInt(numberOfLockedSolutionsKey, value)

    /**
     * When nothing is stored, or 0 was stored, this returns a new Date for the current moment, so
     * a missing value reads as "now".
     */
    override var earliestTimeForNextGooglePlaySubscriptionCheck: Date
        get() = getDate(earliestTimeForNextGooglePlaySubscriptionCheckKey) ?: Date()
        set(value) = putDate(earliestTimeForNextGooglePlaySubscriptionCheckKey, value)

    override var selectedLanguage: String?
        get() = getString(SELECTED_LANGUAGE)
        set(value) = putString(SELECTED_LANGUAGE, value)

    override var latestSupportedLanguage: String?
        get() = getString(latestSupportedLanguageKey)
        set(value) = putString(latestSupportedLanguageKey, value)

    override var billingDuration: String?
        get() = getString(BILLING_DURATION)
        set(value) = putString(BILLING_DURATION, value)

    override var billingPreviousState: String?
        get() = getString(BILLING_PREVIOUS_STATE)
        set(value) = putString(BILLING_PREVIOUS_STATE, value)

    /**
     * The Int helpers are private, so only properties of this class use Int-typed entries
     * directly.
     */
    private fun getInt(key: String, defaultValue: Int): Int {
        return mPreferences.getInt(key, defaultValue)
    }

    private fun putInt(key: String, value: Int) {
        mPreferences.edit().putInt(key, value).apply()
    }

    /**
     * Returns null when the key is absent. Callers supply their own fallbacks, as
     * lastOpenedInputScreen and installationId do.
     */
    override fun getString(key: String): String? {
        return mPreferences.getString(key, null)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mPreferences.getBoolean(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mPreferences.getLong(key, defaultValue)
    }

    /**
     * 0 doubles as "absent", so a Date exactly at the epoch reads back as null. For example,
     * putDate(k, Date(1000)) reads back as Date(1000), while putDate(k, null) writes 0 and reads
     * back as null.
     */
    override fun getDate(key: String): Date? {
        val time = getLong(key, 0)

        return if (time == 0L) {
            null
        } else {
            Date(time)
        }
    }

    /**
     * Passing null to SharedPreferences.Editor.putString removes the key. Setting any String?
     * property to null therefore deletes its entry.
     */
    override fun putString(key: String, value: String?) {
        mPreferences.edit().putString(key, value).apply()
    }

    /**
     * Each put opens its own editor and calls apply(). The new value is visible to reads at once,
     * while the disk write happens asynchronously.
     */
    override fun putBoolean(key: String, value: Boolean) {
        mPreferences.edit().putBoolean(key, value).apply()
    }

    override fun putLong(key: String, value: Long) {
        mPreferences.edit().putLong(key, value).apply()
    }

    /**
     * null is stored as 0, which getDate turns back into null.
     */
    override fun putDate(key: String, value: Date?) {
        putLong(key, value?.time ?: 0)
    }

    /**
     * Removes every key that begins with the given prefix, and the match is case-sensitive. For
     * example, "googlePlay" removes googlePlayOrderId, googlePlayPurchaseToken and the other
     * googlePlay keys. All removals go into one editor and are applied together.
     */
    override fun clearAll(startingWith: String) {
        val editor = mPreferences.edit()
        mPreferences.all.filterKeys { it.startsWith(startingWith) }.forEach { editor.remove(it.key) }
        editor.apply()
    }

    /**
     * Clears account, profile and subscription-period fields and resets a few onboarding flags. It
     * leaves the installation ID, purchase flags, Google Play fields, history queues, theme and
     * language untouched.
     */
    override fun onLogout() {
        userEmail = null
        firstName = null
        lastName = null
        userHasPassword = false
        registrationDate = null
        // This must run before accessToken is cleared on the next line. Otherwise the logout token
        // would be taken from the already-removed value and be null.
        logoutToken = accessToken
        accessToken = null
        loginType = null
        // These two keys are written with literal names because no constant or property for them
        // appears in this class.
        putString("connectedID", null)
        putBoolean("isWebSubscribed", false)
        subscriptionThroughDate = null
        nextBillingDate = null
        billingDate = null
        subscriptionType = null
        isFirstNotebookLoad = true
        isFirstTimePractice = true
        // Writes the default back instead of removing the key. The getter returns 5 either way.
        numDecimalDisplay = 5
        suggestionPreference = true
        userIsCurrentlyInFreeTrial = false
        lastSelectedSubjectIdentifier = null
        lastSelectedTopicIdentifier = null
        alreadyNaggedPracticeUserToSubscribe = false
    }

    // Buckets the installation into 0..9 using the first 4 bytes of its SHA-256 hash as an unsigned number
    @Throws(NoSuchAlgorithmException::class)
    override fun variation(): Int {
        // This also runs installationId's side effects: it may generate and store an ID, and it
        // resets the crash-reporter user.
        val clientUID = installationId
        // Kotlin's toByteArray() encodes as UTF-8, so the same ID always gives the same bytes and
        // the same bucket.
        val bytes = clientUID.toByteArray()
        // If SHA-256 is unavailable, getInstance throws NoSuchAlgorithmException, which the
        // @Throws annotation passes on to callers.
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val hashedIDFV = messageDigest.digest(bytes)

        // The first four hash bytes are folded big-endian. "and 0xFF" turns a signed byte such as
        // -1 into 255, and 10L and 0xFFFFFFFF is simply 10. For example, bytes 0x01 0x02 0x03 0x04
        // give 16909060, and 16909060 % 10 = 0. The value is non-negative, so the result lies in
        // 0..9.
        return ((hashedIDFV.toList().take(4).fold(0L) { acc, byte ->
            (acc shl 8) or (byte.toLong() and 0xFF)
        } and 0xFFFFFFFF) % (10L and 0xFFFFFFFF)).toInt()
    }
}
