// Stand-in for WorkManager's WorkGenerationalId (work-runtime impl model): a work spec's id with
// its generation.
package androidx.work.impl.model

data class WorkGenerationalId(val workSpecId: String, val generation: Int)
