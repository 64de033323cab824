// Stand-in for WorkManager's Logger (work-runtime): WorkManager's log, whose tags carry the "WM-"
// prefix, writing through android.util.Log.
package androidx.work

import android.util.Log

/**
 * Unlike the library's Logger, this stub has no logging methods and writes nothing.
 */
abstract class Logger(protected val loggingLevel: Int) {
    private class LogcatLogger(level: Int) : Logger(level)

    companion object {
        private const val MAX_TAG_LENGTH = 23
        private const val MAX_PREFIXED_TAG_LENGTH = MAX_TAG_LENGTH - "WM-".length

        @Volatile private var logger: Logger? = null

        @JvmStatic
        fun get(): Logger = logger ?: synchronized(this) { logger ?: LogcatLogger(Log.DEBUG).also { logger = it } }

        @JvmStatic
        fun tagWithPrefix(tag: String): String {
            val builder = StringBuilder(MAX_TAG_LENGTH).append("WM-")
            builder.append(if (tag.length >= MAX_PREFIXED_TAG_LENGTH) tag.substring(0, MAX_PREFIXED_TAG_LENGTH) else tag)
            return builder.toString()
        }
    }
}
