/*
 * Tracks the learner's place in a quiz's problem list for PracticeActivity, through the
 * PracticeSession interface. currentIndex starts at -1, and within this class only getResultAt
 * assigns it. That call adds the time spent on the problem being left and flags the new problem as
 * seen, and most queries just compare currentIndex with the problem count. A QuizSummaryState tied
 * to the quiz data feeds the PracticeProgressAdapter, and reset copies the index into that state
 * before posting work to the UI thread.
 */
package app.practice.ui

import app.dispatch3.TaskRunnable
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.models.userdata.UserProblemData
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import quizstate.QuizSummaryState
import bolts.Task

class QuizSessionController(activity: PracticeActivity, quizData: UserQuizData, timePassedBetweenEvents: ElapsedTimer) : PracticeSession {
    val activity: PracticeActivity
    var currentIndex:Int
    var paused:Boolean
    val quizData:UserQuizData
    val summaryData:QuizSummaryState
    val progressTracker:PracticeProgressAdapter
    val timeTracker:ElapsedTimer

    init {
        currentIndex = -1
        paused = false
        this.activity = activity
        this.quizData = quizData
        timeTracker = timePassedBetweenEvents
        summaryData = QuizSummaryState()
        summaryData.quizData = quizData
        progressTracker = PracticeProgressAdapter(this.activity, summaryData)
    }
    /**
     * The flag stored here is the value isFinished returns.
     */
    override fun setInPractice(inPractice: Boolean) {
        paused = inPractice
    }
    override fun isCompleted():Boolean {
        var flag: Boolean
        // True on the last problem, for example index 4 of 5 problems.
        if (currentIndex == quizData.problems.size - 1) flag = true else flag = false
        return flag
    }
    override fun isOffline():Boolean {
        var flag: Boolean
        // True only at one past the last problem, the end position that getResultAt accepts
        // without error.
        if (currentIndex == quizData.problems.size) flag = true else flag = false
        return flag
    }
    override fun getSubject():String {
        return quizData.topic
    }

    override fun isFinished():Boolean {
        return paused
    }

    override fun isSkipped():Boolean {
        return false
    }

    override fun isRetry():Boolean {
        var flag: Boolean
        if (currentIndex < quizData.problems.size) flag = true else flag = false
        return flag
    }

    override fun isTimed():Boolean {
        // True only when every problem has a solution; an empty problem list also gives true.
        return quizData.problems.all { problem -> problem.solution != null }
    }

    /**
     * Returns null before the first move (index -1) and at the end position, instead of throwing.
     */
    override fun getProblemData():UserProblemData? {
        var problemData: UserProblemData?
        if (currentIndex >= 0 && currentIndex < quizData.problems.size) {
            problemData = quizData.problems.get(currentIndex)
        } else {
            problemData = null
        }
        return  problemData
    }

    override fun getCorrectCount():Int {
        return currentIndex
    }
    override fun getTotalCount():Int {
        // Index of the first problem without a solution, or -1.
        var returnVal: Int
        var index = -1
        val iterator = quizData.problems.iterator()

        while (true) {
            if (iterator.hasNext()) {
                ++index
                val problem = iterator.next() as UserProblemData
                if (problem.solution == null) {
                    returnVal = index
                    break
                }
            } else {
                returnVal = -1
                break
            }
        }
        return  returnVal
    }
    override fun getSessionId():String? {
        return quizData.shortDisplay
    }
    override fun getProgressModel():PracticeProgressAdapter? {
        return progressTracker
    }

    override fun hasNext():Boolean {
        return canAdvance(
            this
        )
    }

    /**
     * index is where to move, not what to read. A negative index becomes 0. The problem count
     * yields a plain result and marks nothing, and anything larger yields a failed Task with
     * ArrayIndexOutOfBoundsException. currentIndex is assigned in every case; for example, with 3
     * problems, getResultAt(3) sets it to 3.
     */
    override fun getResultAt(index: Int):Task<*> {
        // add the time spent on the current problem before moving
        if (currentIndex >= 0 && currentIndex < quizData.problems.size) {
            val currentEntry = quizData.problems.get(currentIndex)
            // The time is added before currentIndex changes, so the seconds go to the problem
            // being left, not to the new one.
            currentEntry.seconds = timeTracker.elapsedSeconds() + currentEntry.seconds
        }
        var newIndex = index
        if (index < 0) {
            newIndex = 0
        }
        currentIndex = newIndex
        if (currentIndex == quizData.problems.size) {
            return Task.forResult("")
        } else if (currentIndex > quizData.problems.size) {
            return Task.forError<Any>(ArrayIndexOutOfBoundsException())
        }

        // mark the new one seen
        val newEntry = quizData.problems.get(currentIndex)
        newEntry.seenInThisQuizSession = true
        return Task.forResult("")
    }

    override fun reset() {
        // The position is copied first because the runnable runs later on the UI thread and is
        // given this controller, not the index.
        summaryData.position = currentIndex
        activity.runOnUiThread(TaskRunnable(21, this))

    }

    companion object {
        /**
         * True while a later problem is left to move to; with 5 problems that is index 0 to 3, and
         * also -1 before the first.
         */
        @JvmStatic
        fun canAdvance(controller: QuizSessionController): Boolean =
            controller.currentIndex < controller.quizData.problems.size - 1
    }
}
