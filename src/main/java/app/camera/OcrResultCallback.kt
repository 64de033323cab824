/*
 * Receives OCR results from the network client and drives the camera fragment from them. A weak
 * reference lets each method do nothing once the fragment is gone. The active flag, cleared by
 * CameraStateHandler when a session stops, keeps the status update but skips any further handling.
 * A failure resets the capture and then shows partial latex or a toast. A success either stops the
 * session or restarts it, and then returns the latex to the calling activity.
 */
package app.camera

import android.app.Activity
import android.content.Intent
import android.util.Log
import app.practice.ui.ToastOrRecreateTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.onSuccess
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Task
import java.lang.ref.WeakReference
import java.util.UUID

class OcrResultCallback(cameraFragment: CameraCaptureFragment) : INetworkClient.IOCRRequestResult {
    var active = true
    val fragmentRef = WeakReference<CameraCaptureFragment>(cameraFragment)

    override fun ocrFailed(responseBody: String?, latex: String?, errorCode: Int) {
        val f = fragmentRef.get()
        f?.apply {
            updateStatus(false)
            if (active) {
                // After the reset, ResultCallback kind 0 shows any latex that came back with the
                // failure.
                resetCapture().onSuccess(Task.UI_THREAD_EXECUTOR, ResultCallback(0, this, latex, responseBody))
            }
        }
    }

    override fun requestFailed() {
        val f = fragmentRef.get()
        f?.apply {
            updateStatus(false)
            if (active) {
                FirebaseCrashlytics.getInstance().log(Log.WARN, CameraCaptureFragment.TAG, "OCR failed with network error!")
                // Action id 1 of CameraStateHandler shows the camera-failed toast once the reset
                // succeeds.
                resetCapture().onSuccess(Task.UI_THREAD_EXECUTOR, CameraStateHandler(f, 1))
            }
        }
    }

    override fun ocrSuccess(interpretedQuery: String, confidence: String?, originalQuery: String?, suggestions: List<String>?) {
        val f = fragmentRef.get()
        f?.apply {
            updateStatus(false)
            if (!active)
                return
            lastParsedLatex = interpretedQuery
            FirebaseCrashlytics.getInstance().log(Log.INFO, CameraCaptureFragment.TAG, "GC Scan succeeded: $interpretedQuery")
            // The reference is read again, so the code below returns quietly if the fragment has
            // been collected meanwhile.
            val current = fragmentRef.get() ?: return
            val hostActivity = current.getSafeActivity() ?: return
            if (current.lastParsedLatex.isNotEmpty()) {
                // When the resource flag is false, the code waits for the layout and then stops
                // the session. When it is true, the session is restarted with a fresh "SNAP-" id,
                // and the stop and start are logged only when not paused.
                val layoutTask = if (!current.resources.getBoolean(R.bool.show_ocr_result_for_editing_portrait)) {
                    current.cropControl.waitForLayout(false).onSuccess(Task.UI_THREAD_EXECUTOR, CameraStateHandler(current, 2))
                } else {
                    if (!current.paused)
                        current.logCameraEvent("Stop session", "Go to solution")
                    current.sessionId = ""
                    current.sessionId = "SNAP-" + UUID.randomUUID().toString()
                    if (!current.paused)
                        current.logCameraEvent("Start session", "Android")
                    current.cropControl.waitForLayout(false)
                }
                // Once the layout task succeeds, the latex is returned under the extra key and the
                // activity is finished.
                layoutTask.onSuccess(Task.UI_THREAD_EXECUTOR) {
                    val intent = Intent()
                    intent.putExtra("GRAPH_REMOTE_ID_EXTRA_CAMERA", current.lastParsedLatex)
                    fragmentRef.get()?.getSafeActivity()?.setResult(Activity.RESULT_OK, intent)
                    fragmentRef.get()?.getSafeActivity()?.finish()
                }
            } else {
                // This branch runs only when the parsed latex is empty.
                hostActivity.runOnUiThread(ToastOrRecreateTask(hostActivity, 16))
            }
        }
    }
}
