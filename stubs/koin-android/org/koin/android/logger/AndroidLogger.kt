// Stand-in for koin-android's AndroidLogger: Koin's log lines go to android.util.Log.
package org.koin.android.logger

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger

class AndroidLogger(level: Level = Level.INFO) : Logger(level) {
    override fun display(level: Level, msg: String) {
        when (level) {
            Level.DEBUG -> Log.d(TAG, msg)
            Level.INFO -> Log.i(TAG, msg)
            Level.WARNING -> Log.w(TAG, msg)
            Level.ERROR -> Log.e(TAG, msg)
            else -> Log.e(TAG, msg)
        }
    }

    private companion object {
        const val TAG = "[Koin]"
    }
}
