// Stand-in for WorkManager's WorkGenerationalId (androidx.work:work-runtime): a work spec's id
// with the generation of that spec.
package androidx.work.impl.model

data class WorkGenerationalId(val workSpecId: String, val generation: Int)
