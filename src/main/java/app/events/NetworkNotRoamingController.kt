/*
 * Blocks a WorkSpec that needs a not-roaming network whenever the tracked NetworkState is
 * disconnected or roaming. A connected, not-roaming network is the only state that lets it run,
 * and schedulerLimit reports 7.
 */
package app.events

import androidx.work.NetworkType
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkNotRoamingController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }

    override fun schedulerLimit() = 7
    override fun accepts(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    override fun isValueConstrained(value: NetworkState) = !value.isConnected || !value.isNotRoaming
}
