/*
 * Handles the hint screen's buttons: type 0 logs a NextHint event and asks the WebView for the
 * next hint, and every other type logs HideHints with the current hint count and closes the screen
 * through finishWithHintCount.
 */
package app.practice.ui

import android.view.View
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.ShowHintsActivity
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

class ShowHintsClickListener(private val showHintsActivity: ShowHintsActivity, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // plotShown turns true only after HintValueCallback handles the problem setup
                // result, so taps before then are ignored.
                if (showHintsActivity.plotShown) {
                    PracticeApp.appInstance.networkClient.detailedLogExtraFields(LogActivityTypes.Practice, "NextHint", showHintsActivity.hintCount.toString(), showHintsActivity.problem, subject = showHintsActivity.subjectKey, topic = showHintsActivity.topicKey, subTopic = showHintsActivity.subTopicKey)

                    // WebView scripts must run on the UI thread; the runnable's callback passes
                    // the result to updateHintCount and then calls requestProblemHint.
                    showHintsActivity.getSafeActivity()?.runOnUiThread(HintWebRunnable(showHintsActivity, 0))
                }
            }
            1 -> {
                PracticeApp.appInstance.networkClient.detailedLogExtraFields(LogActivityTypes.Practice, "HideHints", showHintsActivity.hintCount.toString(), showHintsActivity.problem, subject = showHintsActivity.subjectKey, topic = showHintsActivity.topicKey, subTopic = showHintsActivity.subTopicKey)
                showHintsActivity.finishWithHintCount()
            }
            else -> {
                PracticeApp.appInstance.networkClient.detailedLogExtraFields(LogActivityTypes.Practice, "HideHints", showHintsActivity.hintCount.toString(), showHintsActivity.problem, subject = showHintsActivity.subjectKey, topic = showHintsActivity.topicKey, subTopic = showHintsActivity.subTopicKey)
                showHintsActivity.finishWithHintCount()
            }
        }
    }
}
