package app.practice.ui

import com.dralaro.practice.activities.ShowHintsActivity

class HintWebRunnable(private val activity: ShowHintsActivity, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // Mode 0 shows the next hint. Any other mode sends the problem info first.
                activity.webView.evaluateJavascript("displayNextHint();", HintValueCallback(activity, 0))
            }
            else -> {
                // problemHolder is inserted unquoted, so it must already be a valid
                // JavaScript expression.
                activity.webView.evaluateJavascript("setProblemInfo(" + activity.problemHolder + ");", HintValueCallback(activity, 1))
            }
        }
    }
}
