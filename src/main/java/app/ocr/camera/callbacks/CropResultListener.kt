package app.ocr.camera.callbacks

import app.camera.CropStateListener
import com.dralaro.practice.activities.Camera_activity

/**
 * Logs touches on Camera_activity's crop square in its camera session.
 */
class CropResultListener(private val activity: Camera_activity) : CropStateListener {
    override fun logCameraEvent(event: String, data: String) = activity.logCameraEvent(event, data)
}
