package adapters

import app.practice.ui.ResultAccessor
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder

/**
 * The progress rows of subtopic practice, one per correct answer the subtopic requires: the ones
 * already earned are checked. ProblemSession hands it each loaded problem holder.
 */
class ItemInteractionCallback : ResultAccessor {
    var problemHolder: PracticeProblemHolder? = null

    override fun rowCount(): Int = problemHolder?.requiredCorrect ?: 0

    override fun iconAt(index: Int): Int =
        if (index < (problemHolder?.correctCount ?: 0)) R.drawable.green_check else R.drawable.blue_circle

    override fun textColorAt(index: Int): Int =
        PracticeApp.appInstance.getColor(if (index < (problemHolder?.correctCount ?: 0)) R.color.green else R.color.colorGray)

    override fun labelAt(index: Int): String = (index + 1).toString()
}
