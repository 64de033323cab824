package prompt

import android.app.Activity
import android.content.Intent
import com.dralaro.practice.activities.FullScreenPromptResultType
import com.dralaro.practice.activities.PromptType

/**
 * Reads what a FullScreenPromptActivity returned: the choice under "RESULT_KEY" and, from the
 * prompt's own launch intent it hands back, the prompt shown under "PROMPT_TYPE".
 */
object ActivityResultParser {
    class Result(val resultType: FullScreenPromptResultType, val promptType: PromptType)

    /** Null unless the prompt finished with RESULT_OK and both extras. */
    @Suppress("DEPRECATION")
    fun parse(requestCode: Int, resultCode: Int, intent: Intent?): Result? {
        if (resultCode != Activity.RESULT_OK || intent == null) return null
        val resultType = intent.getSerializableExtra("RESULT_KEY") as? FullScreenPromptResultType ?: return null
        val promptType = intent.getSerializableExtra("PROMPT_TYPE") as? PromptType ?: return null
        return Result(resultType, promptType)
    }
}
