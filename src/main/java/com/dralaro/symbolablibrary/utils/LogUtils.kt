package com.dralaro.symbolablibrary.utils

import android.util.Log

/**
 * Debug lines to the device log.
 */
object LogUtils {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
