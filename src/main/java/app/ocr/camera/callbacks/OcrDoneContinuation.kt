package app.ocr.camera.callbacks

import android.app.Activity
import android.content.Intent
import bolts.Task
import com.dralaro.practice.activities.Camera_activity

/**
 * Hands the LaTeX read from the picture back to the caller under GRAPH_REMOTE_ID_EXTRA_CAMERA and
 * closes the camera.
 */
class OcrDoneContinuation(private val activity: Camera_activity) : (Task<*>) -> Unit {
    override fun invoke(task: Task<*>) {
        val intent = Intent()
        intent.putExtra("GRAPH_REMOTE_ID_EXTRA_CAMERA", activity.lastParsedLatex)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
