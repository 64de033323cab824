/*
 * Runs a full-screen back-camera capture screen for OCR. The shutter takes a JPEG, and a
 * background task rotates, crops, shrinks and greys it before sending it to the network client's
 * OCR request. Replies come back to OcrResultHandler, which hides the spinner and either moves on
 * to the solution continuations or shows a message. The flags cameraReady, cameraStarted and
 * solutionShowing together decide whether the shutter is enabled. openAttempted lets onResume and
 * the permission callback both try to open the camera without opening it twice, and pauseCamera
 * undoes openCamera: it releases the camera, ends the logging session and clears the preview
 * views.
 */
package com.dralaro.practice.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import bolts.Task

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.CropView
import com.dralaro.symbolablibrary.utils.MarshmallowPermissions
import com.dralaro.symbolablibrary.interfaces.IMainActivityListener
import com.dralaro.symbolablibrary.interfaces.ISolutionFragmentHost
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.onSuccess
import com.dralaro.symbolablibrary.utils.safeActivity

import app.ocr.camera.callbacks.CameraGestureListener
import app.ocr.camera.callbacks.CameraTouchListener
import app.ocr.camera.callbacks.CropResultListener
import app.ocr.camera.callbacks.OcrDoneContinuation
import app.ocr.camera.callbacks.PortraitSolutionContinuation
import app.ocr.camera.callbacks.ShowMessageRunnable
import app.ocr.camera.callbacks.ShowNoTextRunnable
import com.dralaro.practice.model.CropController

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID

import listeners.CameraStateListener

import views.CameraPreview
import views.CheckableImageView

/**
 * Serves as the JPEG callback passed to takePicture and as the CameraStateListener that reports
 * processing state and keyboard height; preview frames are received but ignored.
 */
class Camera_activity : AppCompatActivity(), Camera.PreviewCallback, Camera.PictureCallback, ActivityCompat.OnRequestPermissionsResultCallback, CameraStateListener {

    /**
     * Read from the SOURCE extra and passed to the detailed log in endSession, together with the
     * time elapsed since startTime was set in onCreate.
     */
    private lateinit var source : String
    private var startTime = 0L
    /**
     * Set through setProcessing; while true the shutter stays disabled and taps on it are ignored.
     */
    private var solutionShowing = false

    private lateinit var layoutRoot: ViewGroup
    internal lateinit var cameraContainer: FrameLayout
    private lateinit var spinner: View
    private lateinit var cropControl: CropView
    internal lateinit var gestureDetector: GestureDetector
    /**
     * Holds the opened back camera, or null before openCamera succeeds and after pauseCamera.
     */
    var camera : Camera? = null
    private var previewWrapper: FrameLayout? = null
    private var noCameraMessageShown = false
    /**
     * False while a picture is being captured and processed; resetCaptureState sets it back to
     * true.
     */
    private var cameraReady = false
    /**
     * True only between a successful openCamera and the next pauseCamera.
     */
    private var cameraStarted = false
    /**
     * A new handler is made on each open; pauseCamera marks the old one as not accepting results,
     * so late OCR replies from an earlier session are dropped.
     */
    private var ocrHandler: OcrResultHandler? = null
    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) applied to each captured picture before
     * cropping.
     */
    var cameraRotation = 0
    /**
     * Persisted under IncrementalOcrCount; loaded in openCamera and advanced once per picture,
     * wrapping at 5000.
     */
    private var ocrCount: Long = 0
    /**
     * An empty value means no session is open, and logCameraEvent then sends nothing.
     */
    private var sessionId: String = ""
    /**
     * When true, the next onResume skips opening the camera once and clears the flag.
     */
    private var pausedForInterstitial = false

    internal var cameraPreview: CameraPreview? = null
    private lateinit var flashToggle: CheckableImageView
    private lateinit var shutter: View
    /**
     * A value of -1 means no startup is being timed; onResume sets it just before opening, and
     * setSpinnerVisible logs the elapsed time and resets it.
     */
    private var startupTimeMillis: Long = -1

    /**
     * Kept across recreation through onSaveInstanceState; an empty value means no text was
     * recognised.
     */
    internal var lastParsedLatex: String = ""

    /**
     * Set at the start of openCamera and cleared in pauseCamera, so the camera is opened at most
     * once per resume.
     */
    private var openAttempted = false

    /**
     * Wires up the views, restores the last query, attaches the crop controller and touch
     * handling, checks for a camera and its permission, and sets the shutter and flash handlers.
     * The camera itself is opened later, in onResume or onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.camera_fragment)
        layoutRoot = findViewById(R.id.layout_root)
        cameraContainer = findViewById(R.id.camera_container)
        val messageDisplay = findViewById<TextView>(R.id.ocr_message_display)

        val errorImage = findViewById<ImageView>(R.id.ocr_preview_image)

        spinner = findViewById(R.id.camera_spinner)

        val homeButton = findViewById<View>(R.id.btnHome)

        homeButton.setOnClickListener {
            finish()
        }

        val density = resources.displayMetrics.density

        val intent = intent
        // A missing extra becomes an empty string.
        source = intent.getStringExtra("SOURCE") ?: ""
        startTime = Date().time;

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("LAST_PARSED_LATEX_KEY")) {
                // Goes through setLastParsedLatex, so an empty saved value also clears the host's
                // current expression.
                setLastParsedLatex(savedInstanceState.getString("LAST_PARSED_LATEX_KEY") ?: "")
            }
        }

        // Load the crop square.
        cropControl = layoutRoot.findViewById(R.id.crop_control)
        // Only the constructor's effects are used; the instance is not stored.
        CropController(cropControl, CropResultListener(this), cameraContainer)

        cameraContainer.isClickable = true
        cameraContainer.setBackgroundColor(Color.BLACK)

        gestureDetector = GestureDetector(applicationContext,
            CameraGestureListener(this))
        cameraContainer.setOnTouchListener(CameraTouchListener(this) );

        val hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        // Without a camera feature the activity logs, shows the message at most once and finishes,
        // returning before the shutter and flash handlers are set up.
        if (!hasCamera) {
            FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "No camera available on this device!!")
            val message = getString(R.string.no_camera_present)
            if (!noCameraMessageShown) {
                noCameraMessageShown = true
                safeActivity?.let { (it as ISolutionFragmentHost).showMessage(message, true) }
                finish()
            }
            return
        }

        // Request camera if we're on Android M or above.
        var finishAfter = false
        // When permission is missing, the rationale case shows a toast and finishes; otherwise the
        // request's answer arrives in onRequestPermissionsResult. When permission is already
        // granted nothing happens here, and onResume opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                // Explain why the camera permission is needed, then close.
                Toast.makeText(this, R.string.allow_camera_permission, Toast.LENGTH_LONG).show()
                finishAfter = true
            } else {
                // No explanation needed, we can request the permission.
                MarshmallowPermissions.requestPermissionForCamera(this)
            }
            if (finishAfter) {
                finish()
            }
        }

        // Load the shutter button.
        shutter = findViewById(R.id.snap_ocr)
        // cameraReady is cleared before takePicture, so further taps do nothing until
        // resetCaptureState re-arms it; if starting the capture throws, the flag is restored at
        // once.
        shutter.setOnClickListener {
            if (cameraReady && cameraStarted && !solutionShowing) {
                cameraReady = false;
                updateShutterEnabled()
                try {
                    // With null shutter and raw callbacks, only the JPEG callback (this activity's
                    // onPictureTaken) receives the picture.
                    safeActivity?.runOnUiThread {
                        camera?.takePicture(null, null, this)
                    }
                }
                catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    cameraReady = true
                    updateShutterEnabled()
                }
            }
        }

        // Load the flash button.
        flashToggle = findViewById(R.id.flash_toggle)
        // Switches between "torch" and any other mode by reading the current mode: "torch" becomes
        // "off", while "off" or "auto" becomes "torch". The changed parameters take effect only
        // when they are written back to the camera.
        flashToggle.setOnClickListener {
            if (cameraStarted) {
                try {
                    val params = camera?.parameters
                    if (params != null) {
                        val flashMode = params.flashMode
                        // A null flash mode is treated as no flash, the same test
                        // setupCameraPreview uses to hide this button.
                        if (flashMode == null) {
                            FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "Camera does not support flash.")
                            return@setOnClickListener
                        }
                        if (flashMode == "torch") {
                            params.flashMode = "off"
                            flashToggle.isChecked = false
                            logCameraEvent("LightOff")
                        } else {
                            params.flashMode = "torch"
                            flashToggle.isChecked = true
                            logCameraEvent("LightOn")
                        }
                        camera?.parameters = params
                    }
                }
                catch (ex : Exception) {
                    Log.e(TAG, "Failed to get or set camera parameters for flash", ex)
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        }

        // Its bottom padding is adjusted later by onKeyboardHeightChanged.
        shutterContainer = findViewById(R.id.shutter_container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera is released on a background thread instead of the UI thread.
        AsyncTask.execute {
            camera?.release()
        }
    }


    override fun onPause() {
        // Closes the camera and the logging session, with "Left camera page" as the close flow,
        // before the superclass pauses.
        pauseCamera("Left camera page")
        super.onPause()
    }


    /**
     * Handles a captured camera picture.
     */
    override fun onPictureTaken(bytes: ByteArray?, camera: Camera?) {
        // Null data is ignored and the preview is not restarted. Otherwise the crop overlay is
        // shown, and decoding and network work move to a thread-pool task.
        if (bytes != null) {
            Log.i(TAG, "Got picture: ${bytes.size / 1024}kb")
            cropControl.setCropVisible(true)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    val jpegDataToSend : ByteArrayOutputStream?
                    try {
                        logHeapUsage("Before decoding camera image")
                        // Any failure while decoding or cropping resets the capture state so the
                        // shutter can be used again, and nothing is sent.
                        val bitmapOriginal = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        jpegDataToSend = cropToJpeg(this@Camera_activity, bitmapOriginal)
                    }
                    catch (e : Exception) {
                        Log.e(TAG, "Error reading bitmap", e)
                        FirebaseCrashlytics.getInstance().recordException(e)

                        resetCaptureState()
                        return null
                    }

                    // ocrCount identifies the current message and wraps around at 5000.
                    ocrCount = (ocrCount + 1) % 5000

                    Log.i(TAG, "Ready to send to server")
                    // A request is sent only when a handler exists and cropToJpeg produced data,
                    // but the new count is persisted in either case.
                    ocrHandler?.let {
                        if (jpegDataToSend != null) {
                            PracticeApp.appInstance.networkClient.sendOCRRequest(jpegDataToSend, sessionId, ocrCount, it)
                        }
                    }

                    PracticeApp.appInstance.persistence.putLong("IncrementalOcrCount", ocrCount)
                    return null
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

            // The camera stops its preview after takePicture, so it is restarted here, which keeps
            // the live view running while OCR proceeds in the background.
            camera?.startPreview()
        }
    }


    // ActivityCompat.OnRequestPermissionsResultCallback implementation

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Opens the camera only if CAMERA appears among the results and was granted; a denial, or
        // a cancelled request with no CAMERA entry, finishes the activity.
        safeActivity?.runOnUiThread {
            // Check if the only required permission has been granted
            val cameraIndex = permissions.indexOf(Manifest.permission.CAMERA)
            if (cameraIndex >= 0 && grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED) {
                if (!openAttempted) {
                    openCamera()
                }
            } else {
                // Permission was denied or request was cancelled - close the activity.
                finish()
            }
        }
    }


    /**
     * Hides the system bars, then either skips one start after an interstitial or, if no open has
     * been tried since the last pause, shows the spinner, starts the startup timer and opens the
     * camera when permission is already granted.
     */
    override fun onResume() {
        super.onResume()
        Log.i(TAG, "Resuming camera fragment")

        // make sure system bars are hidden for camera view.
        safeActivity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        Log.i(TAG, "Activity paused for interstitial: $pausedForInterstitial")
        if (pausedForInterstitial) {


            Log.i(TAG, "Activity paused for interstitial so don't start the camera.")
            pausedForInterstitial = false
        }
        else if (!openAttempted) {

            Log.i(TAG, "Checking if solution is showing")
            Log.i(TAG, "Solution is not showing")
            Log.i(TAG, "Resuming camera")
            setSpinnerVisible(true)
            startupTimeMillis = System.currentTimeMillis()

            safeActivity?.let {
                if (ContextCompat.checkSelfPermission(
                        it,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openCamera()
                }
            }
        }
    }

    /**
     * Called through CameraStateListener; the shutter state is refreshed at once.
     */
    override fun setProcessing(processing : Boolean) {
        solutionShowing = processing
        updateShutterEnabled();
    }

    /**
     * Centres the shutter area in the space above the keyboard: a root height of 1920 and
     * heightOverNav of 600 give a bottom padding of (1920 - 600) / 2 = 660.
     */
    override fun onKeyboardHeightChanged(heightOverNav: Int) {
        safeActivity?.runOnUiThread {
            this.window.decorView.rootView?.let {
                shutterContainer.setPadding(shutterContainer.paddingLeft,
                    shutterContainer.paddingTop,
                    shutterContainer.paddingRight,
                    (it.height - heightOverNav)/2
                );
            }
        }
    }



    override fun onPreviewFrame(bytes: ByteArray?, camera: Camera?) {
    }

    /**
     * Holds the activity only through a weak reference, so a pending request does not keep it
     * alive. Each callback hides the spinner first and then drops the result if acceptingResults
     * has been cleared by pauseCamera.
     */
    private class OcrResultHandler internal constructor(activity: Camera_activity) : INetworkClient.IOCRRequestResult {
        var acceptingResults = true
        private val activityRef: WeakReference<Camera_activity> = WeakReference(activity)

        /**
         * Resets the capture state, then shows a network error toast on the UI thread once the
         * crop overlay has been hidden.
         */
        override fun requestFailed() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.setSpinnerVisible(false)
                if (!acceptingResults) {
                    Log.i(TAG, "Discarding result - stale handler.")
                    return;
                }
                FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "OCR failed with network error!")
                // The toast is shown on the UI thread after the scanning line has been hidden.
                activity.resetCaptureState().onSuccess(Task.UI_THREAD_EXECUTOR, {
                    val safeActivity = activity.safeActivity
                    if (safeActivity != null) {
                        Toast.makeText(safeActivity, safeActivity.getString(R.string.network_or_server_error), Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }

        /**
         * A message is shown only when both type and message are non-null; a blank message shows
         * nothing, because showErrorMessage ignores it.
         */
        override fun ocrFailed(type: String?, message: String?, errorNumber: Int) {
            val activity : Camera_activity? = activityRef.get()
            if (activity != null) {
                activity.setSpinnerVisible(false)
                if (!acceptingResults) {
                    Log.i(TAG, "Discarding result - stale handler.")
                    return
                }
                activity.resetCaptureState().onSuccess(Task.UI_THREAD_EXECUTOR, {
                    // Show a message with some of the information from the response.
                    if (activity.safeActivity != null) {
                        val errorType = type
                        val errorMessage = message
                        if (errorType != null && errorMessage != null) {
                            FirebaseCrashlytics.getInstance()
                                .log(Log.INFO, TAG, "OCR failed with error: $errorType")
                            showErrorMessage(activity, errorMessage)
                        }
                    }
                })
            }
        }

        /**
         * Called when the OCR request succeeds with an interpreted query.
         */
        override fun ocrSuccess(interpretedQuery: String, queryInterpretation: String?, language: String?, suggestions: List<String>?) {
            // Stores the query, clears any message (passing null shows nothing), then continues
            // differently depending on the is_landscape resource; an empty query shows the no-text
            // runnable instead.
            val activity : Camera_activity? = activityRef.get()
            if (activity != null)
            {
                activity.setSpinnerVisible(false)
                if (!acceptingResults) {
                    Log.i(TAG, "Discarding result - stale handler.")
                    return
                }
                activity.setLastParsedLatex(interpretedQuery)

                showErrorMessage(activity, null)

                FirebaseCrashlytics.getInstance()
                    .log(Log.INFO, TAG, "GC Scan succeeded: $interpretedQuery")
                // The weak reference is read again, and if it is cleared, the remaining steps are
                // skipped.
                val currentActivity = activityRef.get()
                if (currentActivity != null) {
                    currentActivity.safeActivity?.let { act ->
                        if (currentActivity.lastParsedLatex.isNotEmpty()) {
                            // Portrait hides the scanning line and goes on to the solution.
                            // Landscape closes the current session and starts a new one with a
                            // fresh id first.
                            val nextTask = if (!currentActivity.resources.getBoolean(R.bool.is_landscape)) {
                                currentActivity.cropControl.setCropVisible(false)
                                    .onSuccess(Task.UI_THREAD_EXECUTOR, PortraitSolutionContinuation(currentActivity))
                            }
                            else
                            {
                                currentActivity.endSession("Go to solution")
                                currentActivity.sessionId = "SNAP-${UUID.randomUUID()}"
                                currentActivity.logCameraEvent("Start session", "Android", true);

                                currentActivity.cropControl.setCropVisible(false)
                            }
                            // In both orientations OcrDoneContinuation runs on the UI thread after
                            // the previous task succeeds.
                            nextTask.onSuccess(Task.UI_THREAD_EXECUTOR, OcrDoneContinuation(currentActivity));
                        } else {
                            act.runOnUiThread(ShowNoTextRunnable(act))
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-arms the shutter and hides the spinner. It returns the task for hiding the crop overlay,
     * so callers can chain UI work after the overlay is gone.
     */
    private fun resetCaptureState(): Task<Any> {
        cameraReady = true
        setSpinnerVisible(false)
        updateShutterEnabled()
        return cropControl.setCropVisible(false)
    }

    /**
     * When the value is empty and the host implements IMainActivityListener, the host's current
     * expression is cleared too.
     */
    fun setLastParsedLatex(latex: String) {
        lastParsedLatex = latex
        safeActivity?.let { act ->
            if ((lastParsedLatex.isEmpty()) && (act is IMainActivityListener)) {
                act.clearCurrentExpression()
            }
        }
    }

    /**
     * Posted to the UI thread because it is also reached from background threads, through
     * resetCaptureState in the capture task and in network callbacks.
     */
    fun updateShutterEnabled() {
        safeActivity?.runOnUiThread {
            shutter.isEnabled = cameraReady && cameraStarted && !solutionShowing
        }
    }

    /**
     * Rebuilds the view tree as container, then a centred wrap-content wrapper, then a new
     * CameraPreview. Old views are removed first so repeated opens do not stack previews. The
     * flash button is hidden when the camera reports no flash mode.
     */
    private fun setupCameraPreview() {
        safeActivity?.let {
            Log.i(TAG, "Removing all existing camera views")
            previewWrapper?.removeAllViews()
            cameraContainer.removeAllViews()
            Log.i(TAG, "Creating new CameraPreview")
            cameraPreview = CameraPreview(it, camera, this)
            previewWrapper = FrameLayout(it)
            val previewParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            previewParams.gravity = Gravity.CENTER
            previewWrapper?.layoutParams = previewParams
            previewWrapper?.setBackgroundColor(Color.TRANSPARENT)
            cameraContainer.setBackgroundColor(Color.TRANSPARENT)
            Log.i(TAG, "Adding new camera views")
            previewWrapper?.addView(cameraPreview)
            cameraContainer.addView(previewWrapper)


            val supportedFlashModes = camera?.parameters?.flashMode
            if (supportedFlashModes == null) {
                FirebaseCrashlytics.getInstance().log(Log.WARN, TAG, "Camera does not support flash.")
                // Hide the flash toggle button.
                flashToggle.visibility = View.GONE
            } else {
                flashToggle.visibility = View.VISIBLE
                flashToggle.isChecked = false
            }
        }
    }

    private lateinit var shutterContainer: View

    /**
     * Does something only while a startup is being timed or when asked to show: it logs the
     * elapsed startup time, stops the timer and sets the spinner's visibility on the UI thread.
     */
    fun setSpinnerVisible(show: Boolean)
    {
        // For example, with startupTimeMillis at -1 and show false, nothing happens at all,
        // including no clearing of the frame callback.
        if (startupTimeMillis > 0 || show) {
            val endTimeMillis = System.currentTimeMillis()
            Log.i(
                TAG,
                "Startup time was: " + (endTimeMillis - startupTimeMillis)
            )
            startupTimeMillis = -1
            safeActivity?.runOnUiThread {
                Log.i(TAG, "Show camera spinner: $show")
                spinner.visibility = if (show) View.VISIBLE else View.GONE
            }
            if (!show) {
                // Stop extraneous progress callbacks from the camera preview if we have a result.
                cameraPreview?.setFrameCallback(null)
            }
        }
    }

    /**
     * Nothing is sent unless a session id is set; data defaults to an empty string.
     */
    fun logCameraEvent(event : String,  data : String = "", hideCamera : Boolean = false) {
        if (sessionId.isNotEmpty()) {
            PracticeApp.appInstance.networkClient.logCamera(sessionId, event, data, 0)
        }
    }

    /**
     * Opens the first back-facing camera found, computes its rotation, then creates the OCR
     * handler and preview, starts a new session id, restores the OCR count and arms the shutter.
     * The method returns after that first camera, or after the first RuntimeException; if there is
     * no back camera, camera stays null and the ready flags stay false.
     */
    fun openCamera() {
        openAttempted = true;
        // Open the default camera
        val cameraCount = Camera.getNumberOfCameras()
        if (cameraCount > 0) {
            // Try to find a back facing camera
            val cameraInfo = Camera.CameraInfo()
            for (i in 0 until cameraCount) {
                try {
                    Camera.getCameraInfo(i, cameraInfo)
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera = Camera.open(i)

                        var result = 0
                        safeActivity?.let { act ->
                            val rotation: Int = act.windowManager.defaultDisplay.rotation
                            // Turns the display's rotation constant into degrees.
                            val degrees = when (rotation) {
                                Surface.ROTATION_90 -> 90
                                Surface.ROTATION_180 -> 180
                                Surface.ROTATION_270 -> 270
                                else -> 0
                            }

                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                result = (cameraInfo.orientation + degrees) % 360
                                result = (360 - result) % 360; // compensate the mirror
                            } else { // back-facing
                                // Back camera: a sensor orientation of 90 with display rotation 0
                                // gives (90 - 0 + 360) % 360 = 90, and with display rotation 270
                                // gives (90 - 270 + 360) % 360 = 180.
                                result = (cameraInfo.orientation - degrees + 360) % 360
                            }
                        }
                        // Stays 0 when safeActivity is null.
                        cameraRotation = result


                        // The handler must exist before a picture can be sent, since
                        // onPictureTaken only sends when ocrHandler is set.
                        ocrHandler = OcrResultHandler(this)
                        setupCameraPreview()
                        cameraReady = true
                        cameraStarted = true
                        sessionId = "SNAP-${UUID.randomUUID()}"

                        // Continues numbering from the last persisted count instead of restarting
                        // at 0.
                        ocrCount = PracticeApp.appInstance.persistence.getLong("IncrementalOcrCount", 0)

                        // Enables the shutter, hides the spinner and the scanning line for the
                        // new session.
                        resetCaptureState()

                        logCameraEvent("Start session", "Android", true)
                        return
                    }
                } catch (e: RuntimeException) {
                    Log.e(TAG, "Error opening camera", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    return
                }
            }
        }
    }

    /**
     * Saves the last query so onCreate can restore it after recreation.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putString("LAST_PARSED_LATEX_KEY", lastParsedLatex)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Converts bytes to MB by dividing by 1048576, then logs free heap as the maximum minus the
     * used amount; for example, a 256 MB maximum with 100 MB used logs 156MB.
     */
    fun logHeapUsage(where: String) {
        val runtime = Runtime.getRuntime()
        val usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxHeapSizeInMB = runtime.maxMemory() / 1048576L
        val availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB
        Log.d(TAG, "$where: heap memory remaining: ${availHeapSizeInMB}MB")
    }

    /**
     * Order matters here: the stop event is logged while sessionId is still set, because
     * logCameraEvent needs a non-empty id. The visit duration since onCreate is then logged, and
     * only after that is the id cleared.
     */
    fun endSession(closeFlow: String)
    {
        logCameraEvent("Stop session", closeFlow, false);

        val duration = Date().time - startTime
        PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.GraphingCalculator, "LeaveCamera", source, duration = duration);
        sessionId = "";
    }

    /**
     * Stops the preview and marks the camera not started. If a camera is open, it stops accepting
     * old OCR replies, clears the preview callback, releases the camera, ends the session and
     * removes the preview views. openAttempted is reset so the next onResume opens again.
     */
    fun pauseCamera(closeFlow: String)
    {
        Log.i(TAG, "Pausing camera")
        openAttempted = false
        if (cameraPreview != null) cameraPreview?.stopPreview()
        cameraStarted = false
        if (camera != null) {
            // Replies to requests sent before this pause are discarded by the old handler.
            ocrHandler?.acceptingResults = false

            camera?.setPreviewCallback(null)
            cameraPreview?.let {
                Log.i("CameraPreview", "Releasing camera")
                // Release goes through the preview's own camera reference, which is then cleared
                // so the preview does not use it again.
                it.camera?.release()
                it.camera = null
            }

            camera = null

            endSession(closeFlow);

            // Remove all existing camera views.
            Log.i(TAG, "Removing all existing camera views")
            previewWrapper?.removeAllViews()
            cameraContainer.removeAllViews()
        }
    }

    companion object {
        val EMPTY : Camera_activity? = null
        /**
         * Log tag used throughout, taken from the class's simple name.
         */
        val TAG = Camera_activity::class.java.simpleName

        /**
         * Rotates the full picture, maps the on-screen crop rectangle into bitmap coordinates,
         * crops, limits the width to 800 pixels, removes colour and encodes a JPEG at quality 85.
         * It returns null when there is no preview or the preview has no View parent.
         */
        private fun cropToJpeg(
            activity: Camera_activity,
            bitmapOriginal: Bitmap
        ) : ByteArrayOutputStream? {
            activity.logHeapUsage("Before rotating")
            val matrix = Matrix()
            // Rotating first makes the bitmap match what the user sees on screen, so the
            // screen-space crop rectangle lines up with it.
            matrix.postRotate(activity.cameraRotation.toFloat())
            val rotatedAndCropped = Bitmap.createBitmap(
                bitmapOriginal,
                0,
                0,
                bitmapOriginal.width,
                bitmapOriginal.height,
                matrix,
                true
            );
            activity.logHeapUsage("After rotating")
            Log.i(TAG, "Bitmap size: (${rotatedAndCropped.width}, ${rotatedAndCropped.height})")
            Log.i(TAG, "View size: (${activity.cameraPreview?.width}, ${activity.cameraPreview?.height})")

            // Scale the view rectangle
            val cropControl = activity.cropControl

            val viewRect = RectF(
                cropControl.left.toFloat(),
                cropControl.top.toFloat(),
                cropControl.right.toFloat(),
                cropControl.bottom.toFloat()
            )
            val halfCornerWidth = activity.resources.getDimension(R.dimen.crop_corner_width_halved).toInt()
            // Insetting by half the corner width leaves out the corner handles; for example, a
            // left edge of 100 and a right edge of 500 with an inset of 12 become 112 and 488.
            viewRect.inset(halfCornerWidth.toFloat(), halfCornerWidth.toFloat())

            activity.cameraPreview?.let {
                val viewParent: View? = it.parent as? View
                if (viewParent != null) {
                    // Transform from the view rectangle's coordinates to the camera preview's coordinates.
                    viewRect.offset(-viewParent.left.toFloat(), -viewParent.top.toFloat())

                    // And finally to the bitmap's coordinates.
                    val transform = Matrix()
                    val previewDims = RectF(0f, 0f, it.width.toFloat(), it.height.toFloat())
                    val bitmapDims = RectF(0f, 0f, rotatedAndCropped.width.toFloat(), rotatedAndCropped.height.toFloat())
                    // Clip the view rect to the bounds of the preview. Stops the crop rectangle hanging off a corner of the bitmap.
                    viewRect.intersect(previewDims)
                    // Transform the view rectangle into bitmap-space.
                    transform.setRectToRect(previewDims, bitmapDims, Matrix.ScaleToFit.CENTER)
                    transform.mapRect(viewRect)

                    // Round the rectangle coordinates to integer precision.
                    val cropDims = Rect()
                    // roundOut expands outwards to whole pixels, so the crop never loses a partial
                    // pixel at an edge.
                    viewRect.roundOut(cropDims)

                    // Crop the bitmap
                    val croppedBitmap = Bitmap.createBitmap(
                        rotatedAndCropped,
                        cropDims.left,
                        cropDims.top,
                        cropDims.width(),
                        cropDims.height()
                    );

                    // Reduce size
                    val finalBitmap: Bitmap
                    val maxImageDimension = 800
                    // Only the width is limited: a 1600x900 crop is scaled by 0.5 to 800x450, and
                    // crops 800 pixels wide or narrower are left as they are.
                    if (croppedBitmap.width > maxImageDimension) {
                        val scale = maxImageDimension.toFloat() / croppedBitmap.width
                        Log.i(TAG, "Image too large - scaling by ${scale * 100}%.")
                        val downscaleTransform = Matrix()
                        downscaleTransform.postScale(scale, scale)
                        finalBitmap = Bitmap.createBitmap(
                            croppedBitmap,
                            0,
                            0,
                            croppedBitmap.width,
                            croppedBitmap.height,
                            downscaleTransform,
                            true
                        );
                    } else {
                        finalBitmap = croppedBitmap
                    }

                    // Convert to greyscale
                    val bmpGrayscale = Bitmap.createBitmap(finalBitmap.width, finalBitmap.height, Bitmap.Config.ARGB_8888)
                    val c = Canvas(bmpGrayscale)
                    val paint = Paint()
                    val cm = ColorMatrix()
                    // A saturation of 0 removes all colour when the bitmap is drawn onto the new
                    // ARGB_8888 bitmap.
                    cm.setSaturation(0f)
                    val f = ColorMatrixColorFilter(cm)
                    paint.colorFilter = f
                    c.drawBitmap(finalBitmap, 0f, 0f, paint)

                    activity.logHeapUsage("After grayscale")

                    val jpegDataToSend = ByteArrayOutputStream()
                    // Encodes at quality 85 into the stream that is returned to the caller.
                    bmpGrayscale.compress(Bitmap.CompressFormat.JPEG, 85, jpegDataToSend)

                    activity.logHeapUsage("After compressing to output")
                    return jpegDataToSend
                }
            }
            return null
        }

        /**
         * Null or blank messages are ignored; any other message is shown through
         * ShowMessageRunnable on the UI thread.
         */
        private fun showErrorMessage(activity: Camera_activity, message : String?)
        {
            if (!message.isNullOrBlank()) {
                activity.safeActivity?.runOnUiThread(ShowMessageRunnable(activity, message))
            }
        }

    }
}
