// Stand-in for WorkManager's WorkSpec (work-runtime impl model): one piece of work as stored: its
// id, worker class, state and constraints.
package androidx.work.impl.model

import androidx.work.Constraints

data class WorkSpec(
    @JvmField val id: String,
    @JvmField val workerClassName: String,
    @JvmField var constraints: Constraints = Constraints.NONE,
    @JvmField var state: String = "ENQUEUED",
)
