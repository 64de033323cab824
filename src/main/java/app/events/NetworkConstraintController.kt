/*
 * Serves several kinds of WorkSpec constraint from one class, chosen by the integer type fixed at
 * construction. accepts uses type to pick which requirement of the WorkSpec to check.
 * isValueConstrained reads the tracker's value as a NetworkState for types 2 and 3 and as a
 * Boolean for all other types. The unchecked tracker casts depend on each type being paired with a
 * tracker whose value has that shape.
 */
package app.events

import android.os.Build
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

// One controller class for several kinds of constraint: [type] picks the kind,
// [limit] is what schedulerLimit() reports.
@Suppress("UNCHECKED_CAST")
class NetworkConstraintController : ConstraintController<Any> {
    val type: Int
    val limit: Int

    constructor(tracker: ConstraintTracker<*>, type: Int) : super(tracker as ConstraintTracker<Any>) {
        this.type = type
        // Type 2 or 3 gives 7, type 4 gives 9, and any other type, such as 0, gives 6.
        limit = when (type) {
            2, 3 -> 7
            4 -> 9
            else -> 6
        }
    }

    constructor(tracker: BatteryNotLowTracker) : super(tracker as ConstraintTracker<Any>) {
        type = 1
        limit = 5
    }

    override fun accepts(workSpec: WorkSpec) = when (type) {
        0 -> workSpec.constraints.requiresCharging()
        1 -> workSpec.constraints.requiresBatteryNotLow()
        2 -> workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
        3 -> {
            val networkType = workSpec.constraints.requiredNetworkType
            networkType == NetworkType.UNMETERED ||
                Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED
        }
        else -> workSpec.constraints.requiresStorageNotLow()
    }

    override fun schedulerLimit() = limit

    override fun isValueConstrained(value: Any) = when (type) {
        2 -> {
            value as NetworkState
            if (Build.VERSION.SDK_INT >= 26) !value.isConnected || !value.isValidated else !value.isConnected
        }
        3 -> {
            (value as NetworkState)
            !value.isConnected || value.isMetered
        }
        else -> !(value as Boolean)
    }
}
