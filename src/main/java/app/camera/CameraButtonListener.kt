/*
 * Routes taps on the camera screen's controls by a numeric action id. Id 0 closes the host
 * activity, 1 captures a photo, 2 toggles the flash, and any other id opens the system image
 * picker. Each branch reads or writes flags on the shared CameraCaptureFragment (isRunning,
 * needsReset, paused), which the other camera callbacks also check.
 */
package app.camera

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import java.util.Date

class CameraButtonListener(val fragment: CameraCaptureFragment, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                // Close the camera screen
                fragment.exitReason = "ClickPages"
                fragment.getSafeActivity()?.finish()
            }
            1 -> {
                // Take photo
                if (fragment.needsReset && fragment.isRunning) {
                    // A capture starts only when the fragment is running and flagged for reset.
                    // Clearing needsReset here stops a repeated tap from starting a second capture
                    // until something sets the flag again.
                    fragment.paused = false
                    fragment.needsReset = false
                    fragment.getSafeActivity()?.runOnUiThread {
                        fragment.updateStatus(
                            true
                        )
                    }
                    try {
                        // The start time is stored as epoch milliseconds just before the capture
                        // begins.
                        fragment.captureStartTime = Date().time
                        fragment.cropControl.waitForLayout(false)
                        fragment.cameraUtil.takePhoto()
                        fragment.playShutterSound()
                    } catch (ex: Exception) {
                        // Exceptions from the layout wait, the capture or the sound are sent to
                        // Crashlytics and not rethrown.
                        FirebaseCrashlytics.getInstance().recordException(ex)
                    }
                }
            }
            2 -> {
                // Toggle flash
                if (fragment.isRunning && fragment.cameraUtil.haveCamera())
                    // The flash is toggled only while a session is running and a camera is bound.
                    fragment.cameraUtil.toggleFlash()

            }
            else -> {
                // Pick image
                if (fragment.isRunning && fragment.cameraUtil.haveCamera()) {
                    // The log payload is three fields joined by tab characters.
                    PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Registration, "ClickedFeature", "Solver" + "\t" + "ImageDialog" + "\t" + "Open")

                    // Marking the fragment as paused makes the stop-session branch of
                    // CameraStateHandler skip its "Stop session" log while the picker is open.
                    fragment.paused = true
                    val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    fragment.permissionLauncher.launch(request)
                }
            }
        }
    }
}
