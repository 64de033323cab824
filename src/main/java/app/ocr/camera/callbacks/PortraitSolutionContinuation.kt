package app.ocr.camera.callbacks

import bolts.Task
import com.dralaro.practice.activities.Camera_activity

/**
 * In portrait the solution takes the screen once the scan is read, so the camera is released and
 * its session ends.
 */
class PortraitSolutionContinuation(private val activity: Camera_activity) : (Task<*>) -> Unit {
    override fun invoke(task: Task<*>) {
        activity.pauseCamera("Go to solution")
    }
}
