// Stand-in for androidx.core:core-splashscreen's SplashScreen: while the keep-on-screen condition
// holds, the activity's content is kept from showing (checked again every frame interval), so the
// window's splash stays up.
package androidx.core.splashscreen

import android.app.Activity
import android.view.View

class SplashScreen private constructor(private val activity: Activity) {
    fun interface KeepOnScreenCondition {
        fun shouldKeepOnScreen(): Boolean
    }

    fun setKeepOnScreenCondition(condition: KeepOnScreenCondition) {
        val contentView = activity.findViewById<View>(android.R.id.content)
        val check = object : Runnable {
            override fun run() {
                if (condition.shouldKeepOnScreen() && !activity.isFinishing) {
                    contentView.visibility = View.INVISIBLE
                    contentView.postDelayed(this, FRAME_MILLIS)
                } else {
                    contentView.visibility = View.VISIBLE
                }
            }
        }
        check.run()
    }

    companion object {
        private const val FRAME_MILLIS = 16L

        @JvmStatic
        fun Activity.installSplashScreen(): SplashScreen = SplashScreen(this)
    }
}
