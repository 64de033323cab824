package app.events

import androidx.work.NetworkType
import app.model.WorkSpec
import app.support.Logger
import app.tracking.NetworkState
import app.tracking.Result

class NetworkNotRoamingController(tracker: Result<NetworkState>) : ConstraintController<NetworkState>(tracker) {

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }

    override fun schedulerLimit() = 7
    override fun accepts(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    /**
     * The only state that lets the work run is connected and not roaming.
     */
    override fun isValueConstrained(value: NetworkState) = !value.isConnected || !value.isNotRoaming
}
