package app.practice.adapters

import bolts.Continuation
import bolts.Task
import com.dralaro.practice.model.UiScrollViewListener
import com.dralaro.symbolablibrary.models.userdata.UserProblemData

/**
 * The favourite toggle of a summary row has its answer (mode 0: the note was removed, 1: it was
 * saved). The row showed the new state at once; a failed request puts the old state back, and the
 * rows are drawn again on the UI thread.
 */
class NoteCallback(val problem: UserProblemData, val adapter: SummaryEquationsRowAdapter, val mode: Int) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? {
        if (task.isFaulted) {
            problem.isFav = mode == 0
            adapter.activity.runOnUiThread {
                adapter.notifyDataSetChanged()
                (adapter.activity as UiScrollViewListener).onScrollChanged()
            }
        }
        return null
    }
}
