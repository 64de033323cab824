/*
 * Shows a legacy android.hardware.Camera preview on a SurfaceView and passes its frames to a
 * preview callback. On each surface change, surfaceChanged stops the preview, reattaches the frame
 * callback and calls configurePreview. configurePreview picks the preview and picture sizes
 * closest to the view, sets focus, metering, quality, white balance and scene mode, then resizes
 * the view to the preview's aspect ratio. That resize fires surfaceChanged again, so
 * skipNextSurfaceChange turns the next call into a no-op. Errors from camera calls are logged and
 * recorded to Crashlytics, not thrown.
 */
package views

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CameraPreview (context: Context?): SurfaceView(context), SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private var previewCallback: Camera.PreviewCallback? = null
    /**
     * When this is null, configurePreview returns false and surfaceChanged returns before starting
     * a preview.
     */
    var camera: Camera? = null
    private var focusInProgress = false
    /**
     * Set by configurePreview when it changes the layout size, so the surfaceChanged caused by
     * that relayout does not reconfigure the camera a second time.
     */
    private var skipNextSurfaceChange = false

    init {
        holder.addCallback(this)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    /**
     * Shows the given camera's preview; previewCallback gets its frames once the surface is ready.
     */
    constructor(context: Context?, camera: Camera?, previewCallback: Camera.PreviewCallback?) : this(context) {
        this.camera = camera
        this.previewCallback = previewCallback
    }

    /**
     * Replaces the callback that gets each preview frame; null stops the frames.
     */
    fun setFrameCallback(callback: Camera.PreviewCallback?) {
        previewCallback = callback
        // Applied at once if a camera is attached; otherwise surfaceChanged applies the stored
        // callback later.
        camera?.setPreviewCallback(callback)
    }

    /**
     * Rotation that makes the camera image upright on the current display, using the info for
     * camera id CAMERA_FACING_BACK. Example: sensor orientation 90 at display rotation 90 on a
     * back camera gives (90 - 90 + 360) % 360 = 0.
     */
    private fun getDisplayOrientation(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation: Int = windowManager.getDefaultDisplay().getRotation()
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // Front images are mirrored, so the sum is negated: orientation 270 at rotation 0 gives
        // (360 - 270) % 360 = 90.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - ((info.orientation + degrees) % 360)) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    private fun getOptimalPreviewSize(): Camera.Size? {
        if (camera == null) {
            Log.e("CameraPreview", "Camera is null 3")
            return null
        }

        val sizes = camera?.parameters?.supportedPreviewSizes

        return chooseOptimalSize(sizes)
    }

    private fun getOptimalImageSize(): Camera.Size? {
        if (camera == null) {
            Log.e("CameraPreview", "Camera is null 1")
            return null
        }

        val sizes = camera?.parameters?.supportedPictureSizes

        return chooseOptimalSize(sizes)
    }

    /**
     * Picks the size whose height is nearest the view's shorter side. Sizes whose ratio is within
     * 0.2 of the view's landscape ratio are preferred; if none pass, stage 2 uses all sizes.
     * Strict < keeps the earlier size on ties. Example: a 1080×1920 view gives target 1.78.
     * 1440×1080 (1.33) is rejected, 1280×720 differs by 360, and 1920×1080 differs by 0 and wins.
     */
    fun chooseOptimalSize(sizes: MutableList<Camera.Size>?): Camera.Size? {
        // Compare in landscape: width is the longer side of the view
        var width = this.width
        var height = this.height
        if (width <= height) {
            val temp = width
            width = height
            height = temp
        }

        // If height is 0 but width is not, the ratio is infinite and stage 1 rejects every size.
        // If both are 0 it is NaN, the > 0.2 test is false, and every size passes.
        val targetRatio = width.toDouble() / height.toDouble()
        var optimalSize: Camera.Size? = null

        // A null list yields null. An empty list also yields null, since neither loop assigns.
        if (sizes == null) {
            Log.e("CameraPreview", "Camera is null 2")
            return null
        }

        // stage 1
        var minDiff = Double.MAX_VALUE
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height.toDouble()
            if (Math.abs(ratio - targetRatio) > 0.2) {
                continue
            }
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size
                minDiff = Math.abs(size.height - height).toDouble()
            }
        }

        // stage 2
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE
            for (size in sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size
                    minDiff = Math.abs(size.height - height).toDouble()
                }
            }
        }

        return optimalSize
    }

    /**
     * Meters on a 100×100 square centred in the camera's -1000..1000 area coordinates, at the
     * maximum weight 1000; devices with no metering areas are left unchanged.
     */
    private fun setMeteringArea(parameters: Camera.Parameters) {
        if (parameters.maxNumMeteringAreas > 0) {
            val side = 100
            val areaRect = Rect(-side / 2, -side / 2, side / 2, side / 2)
            val meteringArea = Camera.Area(areaRect, 1000)

            val meteringAreas = listOf(meteringArea)
            parameters.meteringAreas = meteringAreas
        }
    }

    companion object {
        /**
         * Same centred square as setMeteringArea, used as the focus area; being in the companion,
         * it needs no CameraPreview instance.
         */
        fun applyFocusArea(parameters: Camera.Parameters) {
            if (parameters.maxNumFocusAreas > 0) {
                val side = 100
                val areaRect = Rect(-side / 2, -side / 2, side / 2, side / 2)
                val focusArea = Camera.Area(areaRect, 1000)

                val focusAreas = listOf(focusArea)
                parameters.focusAreas = focusAreas
            }
        }
    }

    /**
     * Returns false and changes nothing when there is no camera or no preview size. Otherwise
     * parameters are read once, edited and written back in a single assignment before the layout
     * is adjusted.
     */
    fun configurePreview(): Boolean {
        val optimalSize = getOptimalPreviewSize() ?: return false

        val parameters = camera?.parameters ?: return false

        parameters.setPreviewSize(optimalSize.width, optimalSize.height)

        val supportedFocusModes = parameters.supportedFocusModes

        // Continuous-picture focus is set only if listed; otherwise the camera's current focus
        // mode stays.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }

        applyFocusArea(parameters)
        setMeteringArea(parameters)

        parameters.jpegQuality = 100

        parameters.whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO

        // supportedSceneModes is null on devices without scene modes, hence the empty-list
        // fallback.
        val sceneModes = parameters.supportedSceneModes ?: emptyList()
        if (sceneModes.contains(Camera.Parameters.SCENE_MODE_BARCODE)) {
            parameters.sceneMode = Camera.Parameters.SCENE_MODE_BARCODE
        }

        // Matched against the view size like the preview; when nothing matches, the picture size
        // stays as it was.
        val imageSize = getOptimalImageSize()
        if (imageSize != null) {
            parameters.setPictureSize(imageSize.width, imageSize.height)
        }

        camera?.parameters = parameters

        // Swapped under a 90 or 270 degree display rotation, so the window is compared in the same
        // orientation as the preview size.
        var sizeWindow = Point(this.width, this.height)
        if (getDisplayOrientation() % 180 != 0) {
            sizeWindow = Point(sizeWindow.y, sizeWindow.x)
        }

        val previewRatio: Float = optimalSize.width.toFloat() / optimalSize.height.toFloat()
        // The layout change below triggers another surfaceChanged, which is skipped
        skipNextSurfaceChange = true
        // Fits the preview ratio inside the window. A wider window keeps its height and shrinks
        // the width; otherwise it keeps its width and shrinks the height. Example: window
        // 2000×1000 (2.0) with preview 1280×720 (1.78) gives width (1000 × 1.78).toInt() = 1777,
        // so the view becomes 1777×1000 at rotation 0.
        if (sizeWindow.x.toFloat() / sizeWindow.y.toFloat() > previewRatio) {
            val width = (sizeWindow.y.toFloat() * previewRatio).toInt()
            val layoutParams = this.layoutParams
            // Under a 90 or 270 degree rotation the computed sizes are swapped back into view
            // coordinates.
            if (getDisplayOrientation() % 180 == 0) {
                layoutParams.width = width
                layoutParams.height = sizeWindow.y
            } else {
                layoutParams.width = sizeWindow.y
                layoutParams.height = width
            }
            // The flag stays set only if the size really changes, so a later genuine
            // surfaceChanged is not swallowed when no relayout follows.
            skipNextSurfaceChange = layoutParams.width != this.width || layoutParams.height != this.height
            this.layoutParams = layoutParams
        } else {
            val height = (sizeWindow.x.toFloat() / previewRatio).toInt()
            val layoutParams = this.layoutParams
            if (getDisplayOrientation() % 180 == 0) {
                layoutParams.width = sizeWindow.x
                layoutParams.height = height
            } else {
                layoutParams.width = height
                layoutParams.height = sizeWindow.x
            }
            skipNextSurfaceChange = layoutParams.width != this.width || layoutParams.height != this.height
            this.layoutParams = layoutParams
        }

        return true
    }

    fun stopPreview() {
        // Detaches this view from surface events; surfaceChanged and surfaceDestroyed re-add it
        // after calling this.
        holder.removeCallback(this)

        try {
            camera?.stopPreview()
        } catch (e: Exception) {
            Log.e("CameraPreview", "Error stopping camera preview", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Runs after a one-shot autofocus whatever its result: it cancels it and, where supported,
     * restores continuous-picture focus with the centred areas. focusInProgress is cleared even
     * when that fails.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        try {
            camera.cancelAutoFocus()
            val parameters = camera.parameters
            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                applyFocusArea(parameters)
                setMeteringArea(parameters)
                camera.parameters = parameters
            }
        } catch (e: Exception) {
            Log.e("CameraPreview", "Error in onAutoFocus", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        focusInProgress = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            return
        }
        // Consumes the flag set by configurePreview's own relayout and leaves the running preview
        // untouched.
        if (skipNextSurfaceChange) {
            skipNextSurfaceChange = false
            return
        }
        stopPreview()

        // setPreviewCallback returns Unit, so this expression is null only when no camera is
        // attached, and then nothing starts.
        camera?.setPreviewCallback(previewCallback)
            ?: return

        try {
            // Re-registers the callback that stopPreview just removed, so later surface changes
            // still arrive here.
            this.holder.addCallback(this)
            if (configurePreview()) {
                // Display and orientation are set before startPreview; if configurePreview returns
                // false, the preview stays stopped.
                camera?.setPreviewDisplay(this.holder)
                camera?.setDisplayOrientation(getDisplayOrientation())
                camera?.startPreview()
            }
        } catch (e: Exception) {
            Log.e("CameraPreview", "Error showing camera preview", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The preview starts in surfaceChanged, which follows creation with the surface's size.
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Re-adds the callback that stopPreview removed, so a recreated surface still reaches
        // surfaceChanged.
        stopPreview()
        holder.addCallback(this)
    }
}
