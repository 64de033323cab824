package app.events

import android.os.Build
import androidx.work.NetworkType
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkMeteredController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }

    /**
     * Same limit as the connected and unmetered kinds.
     */
    override fun schedulerLimit() = 7


    override fun accepts(workSpec: WorkSpec) =
        workSpec.constraints.requiredNetworkType == NetworkType.METERED

    override fun isValueConstrained(value: NetworkState) =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // On older API versions we don't care if the network is metered or not.  We must
            // simply rely on the NetworkType.
            Logger.get()
            // Below API 26, any connected network passes, so unmetered networks also satisfy
            // METERED work.
            !value.isConnected
        } else {
            // On API 26+ the network has to be both connected and metered.
            !(value.isConnected && value.isMetered)
        }
}
