package app.camera

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaActionSound
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import app.dispatch.CallbackDispatcher
import app.dispatch3.StateRunnable
import app.listeners.DispatchRunnable
import app.practice.ui.PersistenceProvider
import app.practice.ui.PracticeTouchListener
import bolts.Task
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.dralaro.practice.R
import com.dralaro.practice.model.CropController
import com.dralaro.practice.model.CropView
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.CameraInterface
import com.dralaro.symbolablibrary.models.CameraUtil
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.utils.MarshmallowPermissions
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * The camera screen that CameraActivity hosts: a CameraX preview with a crop square, a shutter, a
 * flash toggle and a gallery button. A photo is cut to the crop square (a gallery image goes
 * through the cropper instead) and sent for OCR; OcrResultCallback hands the recognised LaTeX back
 * to the caller.
 */
class CameraCaptureFragment : Fragment(), CameraInterface {

    companion object {
        val TAG: String = CameraCaptureFragment::class.java.simpleName
    }

    private val persistenceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, PersistenceProvider(3, this))

    lateinit var cameraUtil: CameraUtil
    lateinit var cropControl: CropView
    lateinit var shutter: View
    lateinit var cropGallery: View
    lateinit var spinner: View
    private lateinit var previewView: PreviewView
    private lateinit var flashToggle: View
    private lateinit var messageDisplay: TextView

    var ocrResultCallback: OcrResultCallback? = null
    private var shutterSound: MediaActionSound? = null
    var lastParsedLatex: String = ""

    /** "SNAP-" and a random UUID while a camera session is open, empty otherwise. */
    var sessionId: String = ""
    val sessionActive: Boolean
        get() = sessionId.isNotEmpty()

    /** Logged as the reason when leaving the screen ends the session. */
    var exitReason: String = "Left camera page"

    /** True while a new capture may start; cleared when one starts, set again by resetCapture. */
    var needsReset = true
    var isRunning = false

    /** Set while the screen is left for the gallery, so no "Stop session" is logged then. */
    var paused = false
    var cameraStarted = false
    var captureStartTime = 0L
    var isProcessing = false
    var awaitingCrop = false
    var cropDialogShown = false
    var cropFailed = false

    /** Rotation passed with gallery images; the cropper has already turned them upright. */
    var imageSource = 0

    @Suppress("UNCHECKED_CAST")
    private val cropLauncher = registerForActivityResult(
        CropImageContract(),
        CallbackDispatcher(18, this) as ActivityResultCallback<CropImageView.CropResult>
    )

    /** Starts the photo picker; the picked image goes on to the cropper. */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            awaitingCrop = true
            cropDialogShown = true
            cropLauncher.launch(CropImageContractOptions(uri, CropImageOptions()))
        }
    }

    private val networkClient: INetworkClient?
        get() = (activity?.application as? IApplication)?.networkClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lastParsedLatex = arguments?.getString("LastParsedLatex") ?: ""
        val activity = getSafeActivity() ?: return
        // Without the camera permission the system is asked for it, and CameraActivity gets the
        // answer. When a rationale is due instead, the toast tells the user and the screen closes.
        if (!MarshmallowPermissions.checkPermissionForCamera(activity)) {
            if (MarshmallowPermissions.requestPermissionForCamera(activity)) {
                activity.finish()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.camera_fragment, container, false)
        previewView = root.findViewById(R.id.camera_container)
        cropControl = root.findViewById(R.id.crop_control)
        shutter = root.findViewById(R.id.snap_ocr)
        cropGallery = root.findViewById(R.id.crop_gallery)
        spinner = root.findViewById(R.id.camera_spinner)
        flashToggle = root.findViewById(R.id.flash_toggle)
        messageDisplay = root.findViewById(R.id.ocr_message_display)
        val homeButton = root.findViewById<View>(R.id.btnHome)

        homeButton.setOnClickListener(CameraButtonListener(this, 0))
        shutter.setOnClickListener(CameraButtonListener(this, 1))
        flashToggle.setOnClickListener(CameraButtonListener(this, 2))
        cropGallery.setOnClickListener(CameraButtonListener(this, 3))
        for (button in listOf(homeButton, shutter, flashToggle, cropGallery)) {
            button.setOnTouchListener(PracticeTouchListener(1, this))
        }

        CropController(cropControl, object : CropStateListener {
            override fun logCameraEvent(event: String, data: String) = this@CameraCaptureFragment.logCameraEvent(event, data)
        }, previewView)
        cameraUtil = CameraUtil(requireContext(), previewView, this, this)
        ocrResultCallback = OcrResultCallback(this)
        return root
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        if (sessionId.isEmpty()) {
            sessionId = "SNAP-" + UUID.randomUUID()
            if (!paused) logCameraEvent("Start session", "Android")
        }
        val activity = getSafeActivity() ?: return
        // Without the permission the camera starts once CameraActivity hears it was granted.
        if (MarshmallowPermissions.checkPermissionForCamera(activity)) {
            activity.runOnUiThread(StateUpdateTask(this, 1))
        }
        activity.runOnUiThread(StateUpdateTask(this, 0))
    }

    override fun onPause() {
        // Leaving the screen ends the session, unless it was left for the gallery.
        if (!paused && sessionId.isNotEmpty()) {
            logCameraEvent("Stop session", exitReason)
            sessionId = ""
        }
        super.onPause()
    }

    override fun onDestroy() {
        shutterSound?.release()
        shutterSound = null
        if (this::cameraUtil.isInitialized) cameraUtil.cameraProviderUnbind()
        super.onDestroy()
    }

    fun logCameraEvent(event: String, data: String) {
        // Events are dropped while no session is open.
        if (sessionId.isNotEmpty()) {
            networkClient?.logCamera(sessionId, event, data, 0)
        }
    }

    /** Shows or hides the busy state: the spinner and the crop square's scanning line. */
    fun updateStatus(processing: Boolean) {
        isProcessing = processing
        setLoading(processing)
        getSafeActivity()?.runOnUiThread(StateRunnable(cropControl, processing, 4))
    }

    fun setLoading(loading: Boolean) {
        getSafeActivity()?.runOnUiThread(StateRunnable(this, loading, 3))
    }

    /** Makes the screen ready for the next capture; the returned task ends once the crop square is reset. */
    fun resetCapture(): Task<*> {
        needsReset = true
        getSafeActivity()?.runOnUiThread(StateUpdateTask(this, 0))
        return cropControl.waitForLayout(true)
    }

    fun showParsedLatex(latex: String) {
        messageDisplay.text = latex
        messageDisplay.visibility = View.VISIBLE
    }

    fun showError(message: String) {
        getSafeActivity()?.runOnUiThread(DispatchRunnable(10, this, message))
    }

    fun playShutterSound() {
        if ((persistenceLazy.value as Persistence).cameraShutterPreference) {
            val sound = shutterSound ?: MediaActionSound().also { shutterSound = it }
            sound.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    /** Called once the camera is bound. */
    override fun ocrRequestHandler(hasFlash: Boolean) {
        flashToggle.visibility = if (hasFlash) View.VISIBLE else View.GONE
        setLoading(false)
        getSafeActivity()?.runOnUiThread(StateUpdateTask(this, 0))
    }

    override fun imageProcessor(image: Bitmap, grabFrame: Boolean, orientation: Int) {
        val rotation = Matrix()
        rotation.postRotate(orientation.toFloat())
        var picture = Bitmap.createBitmap(image, 0, 0, image.width, image.height, rotation, true)
        // A camera frame shows the whole preview, so only what lies inside the crop square is
        // sent. A gallery image has been cropped already.
        if (grabFrame) {
            picture = cropToSquare(picture)
        }
        val jpeg = ByteArrayOutputStream()
        picture.compress(Bitmap.CompressFormat.JPEG, 85, jpeg)

        // The upload number goes on from the last stored one and wraps around at 5000.
        val persistence = persistenceLazy.value as Persistence
        val ocrCount = (persistence.getLong("IncrementalOcrCount", 0) + 1) % 5000
        persistence.putLong("IncrementalOcrCount", ocrCount)
        val callback = ocrResultCallback ?: return
        networkClient?.sendOCRRequest(jpeg, sessionId, ocrCount, callback)
    }

    /** The part of a preview-sized frame that lies inside the crop square. */
    private fun cropToSquare(frame: Bitmap): Bitmap {
        val square = RectF(cropControl.left.toFloat(), cropControl.top.toFloat(),
            cropControl.right.toFloat(), cropControl.bottom.toFloat())
        square.offset(-previewView.left.toFloat(), -previewView.top.toFloat())
        val preview = RectF(0f, 0f, previewView.width.toFloat(), previewView.height.toFloat())
        // Before layout, or with the square off the preview, the whole frame is sent.
        if (preview.isEmpty || !square.intersect(preview)) {
            return frame
        }
        val toFrame = Matrix()
        toFrame.setRectToRect(preview, RectF(0f, 0f, frame.width.toFloat(), frame.height.toFloat()), Matrix.ScaleToFit.FILL)
        toFrame.mapRect(square)
        val cut = Rect()
        square.roundOut(cut)
        if (!cut.intersect(0, 0, frame.width, frame.height)) {
            return frame
        }
        return Bitmap.createBitmap(frame, cut.left, cut.top, cut.width(), cut.height())
    }
}
