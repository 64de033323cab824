package app.bundle

import android.content.Intent
import com.dralaro.practice.activities.PromptType

/**
 * Typed reads of serializable intent extras (Android 13 and later).
 */
object BundleSerializableReader {
    @JvmStatic
    fun readPromptType(intent: Intent): PromptType? =
        intent.getSerializableExtra("PROMPT_TYPE", PromptType::class.java)
}
