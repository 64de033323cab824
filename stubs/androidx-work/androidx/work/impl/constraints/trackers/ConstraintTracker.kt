// Stand-in for WorkManager's ConstraintTracker (androidx.work:work-runtime): the last known state
// of one constraint (network, battery, ...), read from the system until a state is set.
package androidx.work.impl.constraints.trackers

abstract class ConstraintTracker<T> {
    private val lock = Any()
    private var currentState: T? = null

    var state: T
        get() = synchronized(lock) { currentState ?: readSystemState().also { currentState = it } }
        set(newState) {
            synchronized(lock) { currentState = newState }
        }

    abstract fun readSystemState(): T
}
