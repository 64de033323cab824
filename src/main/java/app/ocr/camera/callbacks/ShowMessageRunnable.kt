package app.ocr.camera.callbacks

import android.widget.Toast
import com.dralaro.practice.activities.Camera_activity

/**
 * Shows the server's message about a failed scan.
 */
class ShowMessageRunnable(private val activity: Camera_activity, private val message: String) : Runnable {
    override fun run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
