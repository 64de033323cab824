// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): no attribution service here, so
// each in-app event and its values go to the device log.
package com.appsflyer

import android.content.Context
import android.util.Log

class AppsFlyerLib private constructor() {

    fun logEvent(context: Context?, eventName: String, eventValues: Map<String, Any>?) {
        val values = eventValues?.entries?.sortedBy { it.key }?.joinToString(", ") { "${it.key}=${it.value}" } ?: ""
        Log.i(TAG, "$eventName {$values}")
    }

    companion object {
        private const val TAG = "AppsFlyer"
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
