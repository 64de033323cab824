package crown

import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.DashboardSubTopic

/**
 * The crown a subtopic row shows for the user's progress in it.
 */
object CC_CrownUtility {
    /**
     * A finished subtopic wears the full crown, an attempted one the half crown, and one with no
     * data or no attempt the empty crown.
     */
    fun crownDrawableId(progressData: DashboardSubTopic?): Int = when {
        progressData == null -> R.drawable.crown_empty
        progressData.isFinished -> R.drawable.crown
        progressData.isAttempted -> R.drawable.crown_half
        else -> R.drawable.crown_empty
    }
}
