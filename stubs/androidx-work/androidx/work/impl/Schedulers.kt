// Stand-in for WorkManager's Schedulers (work-runtime impl): hands the database's eligible work to
// every scheduler.
package androidx.work.impl

import androidx.work.Configuration

object Schedulers {
    @JvmStatic
    fun schedule(configuration: Configuration, workDatabase: WorkDatabase, schedulers: List<Scheduler>?) {
        if (schedulers.isNullOrEmpty()) return
        val eligible = workDatabase.getEligibleWorkForScheduling()
        if (eligible.isEmpty()) return
        for (spec in eligible) workDatabase.markWorkSpecScheduled(spec.id)
        val specs = eligible.toTypedArray()
        for (scheduler in schedulers) scheduler.schedule(*specs)
    }
}
