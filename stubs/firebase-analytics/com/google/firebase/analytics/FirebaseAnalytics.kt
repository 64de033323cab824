// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): no analytics service
// here, so each event and its parameters go to the device log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" } ?: ""
        Log.i(TAG, "$name {$values}")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
