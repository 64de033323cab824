package com.dralaro.symbolablibrary.utils

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Writes the message to the system log with its priority and tag, and adds it to the crash log.
 */
fun FirebaseCrashlytics.log(priority: Int, tag: String, msg: String) {
    Log.println(priority, tag, msg)
    log("$tag: $msg")
}

fun log(crashlytics: FirebaseCrashlytics, priority: Int, tag: String, msg: String) {
    crashlytics.log(priority, tag, msg)
}
