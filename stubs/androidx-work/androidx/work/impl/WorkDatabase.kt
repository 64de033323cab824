// Stand-in for WorkManager's WorkDatabase (work-runtime impl): the work specs WorkManager keeps,
// held in memory.
package androidx.work.impl

import androidx.work.impl.model.WorkSpec

open class WorkDatabase {
    private val workSpecs = LinkedHashMap<String, WorkSpec>()

    @Synchronized
    fun getWorkSpec(id: String): WorkSpec? = workSpecs[id]

    /** The enqueued work no scheduler has taken yet. */
    @Synchronized
    fun getEligibleWorkForScheduling(): List<WorkSpec> = workSpecs.values.filter { it.state == "ENQUEUED" }

    @Synchronized
    fun markWorkSpecScheduled(id: String) {
        workSpecs[id]?.state = "SCHEDULED"
    }
}
