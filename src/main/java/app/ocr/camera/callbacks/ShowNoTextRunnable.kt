package app.ocr.camera.callbacks

import android.app.Activity
import android.widget.Toast
import com.dralaro.practice.R

/**
 * Tells the user that nothing could be read from the picture; the camera stays open.
 */
class ShowNoTextRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        Toast.makeText(activity, R.string.no_text_found, Toast.LENGTH_SHORT).show()
    }
}
