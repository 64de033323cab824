package app.practice.adapters

import bolts.Continuation
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp

/**
 * A summary row's problem was sent to the notebook (mode 0 from a quiz summary, 1 from a subtopic
 * summary). A saved note is for the notebook to pick up; a failure is recorded and passed on, so
 * the next step sees it.
 */
class SaveCallback(val adapter: SummaryEquationsRowAdapter, val mode: Int) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? {
        if (task.isFaulted) {
            FirebaseCrashlytics.getInstance().recordException(task.error)
            throw task.error
        }
        PracticeApp.appInstance.notifyNotesShouldBeSynchronized()
        return task.result
    }
}
