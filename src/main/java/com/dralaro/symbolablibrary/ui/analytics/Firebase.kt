/*
 * Wraps Firebase Analytics, Remote Config and Crashlytics behind the IFirebase interface. The
 * constructor builds a per-app key prefix, registers prefixed default values and starts an
 * asynchronous chain that applies fetch settings, installs the defaults and fetches remote values,
 * exposing the end of that chain as readyTask. Analytics events can be logged at any time, but
 * getParameter reads whatever values are active at that moment, so reads before readyTask
 * completes may see only defaults. Failures along the chain are reported to Crashlytics instead of
 * being thrown.
 */
package com.dralaro.symbolablibrary.ui.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IFirebase
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.toBoltsTask
import bolts.Task

class Firebase(applicationContext: Context, application: IApplication) : IFirebase {
    private val firebaseAnalytics: FirebaseAnalytics
    private val remoteConfig: FirebaseRemoteConfig

    override val readyTask: Task<*>

    /**
     * Every default key registered in init starts with this prefix, which is derived from the app
     * name.
     */
    private val keyPrefix: String

    companion object {
        private const val TAG = "Firebase"

        private const val ShowCameraButtonInMenuKey = "ShowCameraButtonInMenu"
        private const val SubscribeButtonBackgroundColorKey = "SubscribeButtonBackgroundColor"
        private const val SubscribeButtonForegroundColorKey = "SubscribeButtonForegroundColor"
        private const val SubscribeButtonTextSizeSpKey = "SubscribeButtonTextSizeSp"
        private const val SubscribeTierBackgroundColorKey = "SubscribeTierBackgroundColor"
        private const val SubscribeTierBorderColorKey = "SubscribeTierBorderColor"
        private const val SubscribeTierSelectedBackgroundColorKey = "SubscribeTierSelectedBackgroundColor"
        private const val SubscribeTierSelectedBorderColorKey = "SubscribeTierSelectedBorderColor"
        private const val SubscribeTierTextSizeSpKey = "SubscribeTierTextSizeSp"
        private const val SubscribeTierTextColorKey = "SubscribeTierTextColor"
        private const val SubscriptionFeatureTextSizeSpKey = "SubscriptionFeatureTextSizeSp"

        /**
         * These three keys are public and carry no prefix, unlike the private keys above, so
         * getParameter with one of them reads the unprefixed entry.
         */
        const val user_notification_confirm_expiration = "user_notification_confirm_expiration"
        const val user_notification_confirm_text = "user_notification_confirm_text"
        const val user_notification_confirm_time_stamp = "user_notification_confirm_time_stamp"
    }

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)

        remoteConfig = FirebaseRemoteConfig.getInstance()

        // With an interval of 3600 seconds, a fetch within an hour of the last successful one is
        // served from cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()

        // Strips all whitespace and appends an underscore. For example, "My Math App" becomes
        // "MyMathApp_", giving keys such as "MyMathApp_ShowCameraButtonInMenu".
        keyPrefix = application.appName.replace("\\s+".toRegex(), "") + "_"

        // The defaults mix booleans, colour strings and integers, but getParameter returns every
        // value through getString, so numbers and booleans come back as text.
        val defaults = hashMapOf(
            keyPrefix + ShowCameraButtonInMenuKey to true,
            keyPrefix + SubscribeButtonBackgroundColorKey to "#dc3f59",
            keyPrefix + SubscribeButtonForegroundColorKey to "#ffffff",
            keyPrefix + SubscribeButtonTextSizeSpKey to 16,
            keyPrefix + SubscribeTierBackgroundColorKey to "#f4f2f5",
            keyPrefix + SubscribeTierBorderColorKey to "#dc3f59",
            keyPrefix + SubscribeTierSelectedBackgroundColorKey to "#33da2241",
            keyPrefix + SubscribeTierSelectedBorderColorKey to "#dc3f59",
            keyPrefix + SubscribeTierTextSizeSpKey to 13,
            keyPrefix + SubscribeTierTextColorKey to "#000000",
            keyPrefix + SubscriptionFeatureTextSizeSpKey to 16,
        )

        // The steps run strictly in order: settings, then defaults, then fetchAndActivate, then
        // logging. Because continueWithTask is used, each step runs even if the previous one
        // failed.
        readyTask = remoteConfig.setConfigSettingsAsync(configSettings)
            .continueWithTask {
                remoteConfig.setDefaultsAsync(defaults)
            }
            .continueWithTask {
                // A failed settings or defaults step is only recorded, and the fetch still goes
                // ahead.
                if (!it.isSuccessful) {
                    it.exception?.let { e -> FirebaseCrashlytics.getInstance().recordException(e) }
                }
                remoteConfig.fetchAndActivate()
            }
            .continueWith {
                if (it.isSuccessful) {
                    // Lists only keys carrying this app's prefix. it.result is true when fetched
                    // values were newly activated.
                    val keys = remoteConfig.getKeysByPrefix(keyPrefix).joinToString(", ")
                    FirebaseCrashlytics.getInstance().log(
                        Log.INFO,
                        TAG,
                        "Completed loading Firebase Remote Config. Activated new configurations: ${it.result}. Keys available for this app: $keys"
                    )
                } else {
                    it.exception?.let { e -> FirebaseCrashlytics.getInstance().recordException(e) }
                }
                Any()
            }
            .toBoltsTask()

        // Separate fetch on the default instance, only logging its outcome.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task ->
            val message = if (task.isSuccessful) {
                "Fetch succeed"
            } else {
                "Fetch failed ${task.exception?.message}"
            }
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, message)
        }
    }

    /**
     * Copies every map entry into the Bundle as a string parameter, then logs the bundle under
     * eventKey.
     */
    override fun firebaseEvent(eventKey: String, data: HashMap<String, String>) {
        val eventData = Bundle()
        for (item in data) {
            eventData.putString(item.key, item.value)
        }

        // Formatted event values; the result is not used further.
        data.map { "${it.key}: ${it.value}" }.joinToString(", ")

        firebaseAnalytics.logEvent(eventKey, eventData)
    }

    /**
     * Because this is a getter, each read requests the instance ID anew. A null result becomes an
     * empty string.
     */
    override val firebaseInstanceId: Task<String>
        get() = FirebaseInstanceId.getInstance().instanceId
            .continueWith { it.result?.id ?: "" }
            .toBoltsTask()

    /**
     * Reads the currently active value for exactly the key given. The prefix is not added here, so
     * prefixed keys must be passed in full.
     */
    override fun getParameter(parameter: String): String {
        return remoteConfig.getString(parameter)
    }
}
