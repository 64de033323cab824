/*
 * Applies one UI change to the summary screen, chosen by mode, and must run on the UI thread
 * because it touches views. The first two modes set continuePractice's text from string resources.
 * Any other mode shows a long toast and hides the spinner, but only while an activity is
 * available.
 */
package app.practice.ui

import android.view.View
import android.widget.Toast
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity

class SummaryUiRunnable(val activity: SummaryActivity, private val mode: Int) : Runnable {
    companion object {
        const val MODE_RESET = 0
        const val MODE_UPDATE = MODE_RESET + 1
        const val MODE_DISPLAY_ERROR = MODE_UPDATE + 1
    }

    override fun run() {
        when (mode) {
            MODE_RESET -> {

                activity.continuePractice.text = activity.getString(2131886990)
            }
            MODE_UPDATE -> {
                activity.continuePractice.text = activity.getString(2131886381)
            }
            else -> {

                activity.getSafeActivity()?.let {
                    Toast.makeText(it, 2131886379, Toast.LENGTH_LONG).show()
                    activity.summarySpinner.visibility = View.GONE
                }
            }
        }
    }

}
