package quizstate

import app.practice.ui.ResultAccessor
import com.dralaro.practice.R
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.models.userdata.UserQuizData

/**
 * The progress rows of a running quiz, one per problem: answered or not, and which one is shown.
 * QuizSessionController sets quizData once and position on every move.
 */
class QuizSummaryState : ResultAccessor {
    var quizData: UserQuizData? = null
    var position: Int = -1

    override fun rowCount(): Int = quizData?.problems?.size ?: 0

    override fun iconAt(index: Int): Int {
        val solution = quizData?.problems?.getOrNull(index)?.solution
        return if (solution.isNullOrBlank()) R.drawable.blue_circle else R.drawable.green_check
    }

    override fun textColorAt(index: Int): Int =
        PracticeApp.appInstance.getColor(if (index == position) R.color.colorBlue else R.color.colorGray)

    override fun labelAt(index: Int): String = (index + 1).toString()
}
