// Stand-in for WorkManager's BatteryNotLowTracker (work-runtime impl constraints trackers): whether
// the battery is above the low level, read from the sticky battery broadcast.
package androidx.work.impl.constraints.trackers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryNotLowTracker(context: Context) : ConstraintTracker<Boolean>(context) {
    override fun readSystemState(): Boolean {
        val intent: Intent = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return false
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val percent = if (scale > 0) level / scale.toFloat() else 1f
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || percent > BATTERY_LOW_THRESHOLD
    }

    override fun startTracking() {}

    override fun stopTracking() {}

    private companion object {
        const val BATTERY_LOW_THRESHOLD = 0.15f
    }
}
