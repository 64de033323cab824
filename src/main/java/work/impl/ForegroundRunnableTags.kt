package work.impl

import androidx.work.Logger

/**
 * Sets up the "WorkForegroundRunnable" log tag when the class is loaded.
 */
public abstract class ForegroundRunnableTags {
    public companion object {
        public const val DEFAULT_ID: Int = 0

        /**
         * Runs once, when the companion object is first initialized.
         */
        init {
            Logger.tagWithPrefix("WorkForegroundRunnable")
        }
    }
}
