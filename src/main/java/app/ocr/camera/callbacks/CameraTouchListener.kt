package app.ocr.camera.callbacks

import android.view.MotionEvent
import android.view.View
import com.dralaro.practice.activities.Camera_activity

/**
 * Feeds touches on Camera_activity's camera container to its gesture detector. An up the detector
 * consumed never reaches the container, so the container's click is performed here.
 */
class CameraTouchListener(private val activity: Camera_activity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val consumed = activity.gestureDetector.onTouchEvent(event)
        if (consumed && event.action == MotionEvent.ACTION_UP) {
            activity.cameraContainer.performClick()
        }
        return consumed
    }
}
