package app.practice.ui

import bolts.Continuation
import bolts.Task
import com.dralaro.practice.activities.PracticeActivity

/**
 * Follows a dashboard reload started from the practice screen: the screen is redrawn so what it
 * shows matches the reloaded progress. [kind] 0 is the only use.
 */
class ActivityTaskContinuation<T>(private val activity: PracticeActivity, private val kind: Int) : Continuation<T, Any?> {
    override fun then(task: Task<T>): Any? {
        activity.refreshProblem()
        return Unit
    }
}
