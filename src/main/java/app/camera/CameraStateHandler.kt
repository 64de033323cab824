/*
 * A Bolts continuation whose branch is chosen by action id. Id 0 waits for the crop layout to
 * reveal, unless a reset is pending. Id 1 shows a camera-failure toast. Any other id ends the
 * session: it clears isRunning and deactivates the OCR callback, so late results are ignored. It
 * logs the stop unless paused, clears the session id and unbinds the camera provider.
 */
package app.camera

import android.widget.Toast
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Task

class CameraStateHandler(val fragment: CameraCaptureFragment, val actionId: Int) :
    (Task<*>) -> Unit? {
    override fun invoke(p: Task<*>): Unit? {
        return when (actionId) {
            0 -> {
                if (!fragment.needsReset)
                    fragment.cropControl.waitForLayout(true)
                Unit
            }
            1 -> {
                fragment.getSafeActivity()?.run {
                    Toast.makeText(this, getString(R.string.camera_failed), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                fragment.isRunning = false
                fragment.ocrResultCallback?.active = false
                if (!fragment.paused)
                    fragment.logCameraEvent("Stop session", "Go to solution")

                fragment.sessionId = ""
                fragment.cameraUtil.cameraProviderUnbind()
                Unit
            }
        }
    }
}
