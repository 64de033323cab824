// Stand-in for androidx.work:work-runtime's Constraints (AndroidX is not served on Maven Central
// here): what the device must offer before WorkManager runs a piece of work.
package androidx.work

class Constraints(
    val requiredNetworkType: NetworkType = NetworkType.NOT_REQUIRED,
    private val requiresCharging: Boolean = false,
    private val requiresDeviceIdle: Boolean = false,
    private val requiresBatteryNotLow: Boolean = false,
    private val requiresStorageNotLow: Boolean = false,
) {
    fun requiresCharging(): Boolean = requiresCharging

    fun requiresDeviceIdle(): Boolean = requiresDeviceIdle

    fun requiresBatteryNotLow(): Boolean = requiresBatteryNotLow

    fun requiresStorageNotLow(): Boolean = requiresStorageNotLow

    companion object {
        @JvmField
        val NONE = Constraints()
    }
}
