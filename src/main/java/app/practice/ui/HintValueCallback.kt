/*
 * Receives the result string of a WebView script run for ShowHintsActivity: mode 0 follows a
 * displayed hint and passes that string on, while any other mode follows problem setup, storing
 * the hint total and marking the plot as shown.
 */
package app.practice.ui

import android.webkit.ValueCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.activities.ShowHintsActivity

class HintValueCallback(private val activity: ShowHintsActivity, private val mode: Int) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        when (mode) {
            0 -> {
                activity.updateHintCount(value)
                activity.requestProblemHint()
            }
            else -> {
                // A null or non-numeric result, such as a quoted JSON string, lands in the catch
                // and is reported before the total falls back to 1.
                try {
                    activity.totalHints = value!!.toInt()
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    activity.totalHints = 1
                }

                activity.updateHintCount(null)

                activity.requestProblemHint()

                activity.plotShown = true
            }
        }
    }
}
