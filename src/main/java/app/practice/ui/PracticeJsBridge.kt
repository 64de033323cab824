/*
 * Exposes methods that JavaScript in a WebView can call on the practice activity. WebView runs
 * these calls on its own background thread, so UI work is posted to the main thread. Logging and
 * the ready flag are handled in place.
 */
package app.practice.ui

import android.content.Intent
import android.webkit.JavascriptInterface
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.CameraActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.interfaces.IMainActivityListener
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

class PracticeJsBridge(val activity: PracticeActivity) {

    @JavascriptInterface
    fun heightChange(height: Int) {
    }

    @JavascriptInterface
    fun cameraClicked() {
        val component = activity
        // Without a usable activity the tap does nothing, not even the log.
        val safeActivity = component.getSafeActivity() ?: return
        (safeActivity as? IMainActivityListener)?.clearCurrentExpression()

        // CAMERA_REQUEST lets the activity match the camera result when it returns.
        component.startActivityForResult(
            Intent(
                safeActivity,
                CameraActivity::class.java
            ),
            PracticeActivity.CAMERA_REQUEST
        )
        PracticeApp.appInstance.networkClient
            .detailedLog(LogActivityTypes.Practice, "EnterCamera", "InputButton")
    }

    @JavascriptInterface
    fun openKeypad() {
        activity.doingPracticeScrollView.post(PracticeUiUpdater(activity, 5))
    }

    @JavascriptInterface
    fun triggerSuggest(query: String) {
    }

    @JavascriptInterface
    fun ready() {
        activity.inputReady = true
    }

    @JavascriptInterface
    fun clearClicked() {
        val component = activity
        // If no activity is available the UI update is skipped, but the clear is still logged.
        component.getSafeActivity()?.runOnUiThread(PracticeUiUpdater(component, 4))
        PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Pad, "Clear")
    }
}
