// Stand-in for WorkManager's Scheduler (work-runtime impl): hands enqueued work to a way of running
// it, and takes back work that was cancelled.
package androidx.work.impl

import androidx.work.impl.model.WorkSpec

interface Scheduler {
    fun schedule(vararg workSpecs: WorkSpec)

    fun cancel(workSpecId: String)
}
