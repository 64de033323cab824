package app.events

import android.os.Build
import androidx.work.NetworkType
import app.model.WorkSpec
import app.support.Logger
import app.tracking.NetworkState
import app.tracking.Result

class NetworkMeteredController(tracker: Result<NetworkState>) : ConstraintController<NetworkState>(tracker) {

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
