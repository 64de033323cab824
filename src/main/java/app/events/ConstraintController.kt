package app.events

import androidx.work.Constraints
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow

// A controller decides, from the state of its tracker, whether a WorkSpec's constraint
// currently keeps it from running.

abstract class ConstraintController<T>(val tracker: ConstraintTracker<T>) : ResultFilter {


    // Registers a listener on the tracker for as long as the flow is collected
    override fun toResult(constraints: Constraints) = channelFlow<ConstraintsState>{
        val callback = EventForwarder(this@ConstraintController, this)

        // Listener set, currentState and start/stop all change under tracker.lock, so a
        // first-listener start and a last-listener stop cannot interleave.
        synchronized(tracker.lock) {
            // The first listener reads the initial state and starts tracking
            if (tracker.listeners.add(callback)) {
                // Later listeners reuse the cached currentState instead of reading it again.
                if (tracker.listeners.size == 1) {
                    tracker.currentState = tracker.readSystemState()
                    Logger.get()
                    tracker.startTracking()
                }

                // A newly added callback gets the current state at once, so a collector never
                // waits for the next change.
                callback.dispatch(tracker.currentState)
            }
        }

        awaitClose{
            synchronized(tracker.lock) {
                // Stop the cache and remove the Listener
                if (tracker.listeners.remove(callback) && tracker.listeners.size == 0) {
                    tracker.stopTracking()
                }
            }
        }
    }

    override fun blocked(workSpec: WorkSpec): Boolean {
        // Reads the state fresh rather than using currentState; false whenever accepts() is false.
        return accepts(workSpec) && isValueConstrained(tracker.readSystemState())
    }

    abstract fun isValueConstrained(value: T): Boolean
    abstract fun schedulerLimit(): Int

}
