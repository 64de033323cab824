// Stand-in for WorkManager's ConstraintTracker (work-runtime impl constraints trackers): reads one
// device state, tracks it while it has listeners, and tells them of each new value.
package androidx.work.impl.constraints.trackers

import android.content.Context

abstract class ConstraintTracker<T>(protected val appContext: Context) {
    @JvmField val lock = Any()

    /** The listeners told of each new state (the constraint controllers' forwarders). */
    @JvmField val listeners = LinkedHashSet<Any>()

    @JvmField var currentState: T? = null

    abstract fun readSystemState(): T

    abstract fun startTracking()

    abstract fun stopTracking()
}
