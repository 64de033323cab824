package com.dralaro.symbolablibrary.utils

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Writes one line with an android.util.Log priority and tag to the device log and to the
 * Crashlytics log.
 */
fun FirebaseCrashlytics.log(priority: Int, tag: String, message: String) {
    Log.println(priority, tag, message)
    log("$tag: $message")
}

/**
 * The same line, with the Crashlytics instance given as the first argument.
 */
@JvmName("logTo")
fun log(crashlytics: FirebaseCrashlytics, priority: Int, tag: String, message: String) {
    crashlytics.log(priority, tag, message)
}
