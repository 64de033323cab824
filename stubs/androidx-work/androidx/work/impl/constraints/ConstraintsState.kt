// Stand-in for WorkManager's ConstraintsState (work-runtime impl constraints): whether a work's
// constraints are met, and if not, the stop reason.
package androidx.work.impl.constraints

sealed class ConstraintsState {
    object ConstraintsMet : ConstraintsState()

    data class ConstraintsNotMet(val reason: Int) : ConstraintsState()
}
