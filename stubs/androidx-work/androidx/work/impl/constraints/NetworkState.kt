// Stand-in for WorkManager's NetworkState (work-runtime impl constraints): the device's network as
// the network constraints see it.
package androidx.work.impl.constraints

data class NetworkState(
    val isConnected: Boolean,
    val isValidated: Boolean,
    val isMetered: Boolean,
    val isNotRoaming: Boolean,
)
