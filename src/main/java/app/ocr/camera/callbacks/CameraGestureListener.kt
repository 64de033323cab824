package app.ocr.camera.callbacks

import android.view.GestureDetector
import android.view.MotionEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.activities.Camera_activity

/**
 * A tap on Camera_activity's preview focuses the camera; the preview's onAutoFocus then puts
 * continuous focus back.
 */
class CameraGestureListener(private val activity: Camera_activity) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val camera = activity.camera ?: return false
        activity.logCameraEvent("TapFocus")
        try {
            camera.autoFocus(activity.cameraPreview)
        } catch (ex: RuntimeException) {
            // Focusing fails while the preview is not running.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        return true
    }
}
