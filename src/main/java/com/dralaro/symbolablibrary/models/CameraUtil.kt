/*
 * Runs a back-camera preview with CameraX and captures still photos for processing. startCamera
 * must finish binding before anything else works: it creates the preview and ImageCapture use
 * cases, binds them to the lifecycle owner, reports flash availability through cameraInterface and
 * installs tap-to-focus on the PreviewView. takePhoto then captures a frame on a single-thread
 * executor, decodes it into a Bitmap and hands it to cameraInterface.imageProcessor.
 * cameraProviderUnbind releases the use cases and stops the executor, which takePhoto recreates on
 * its next call. toggleFlash drives the torch from a flag that every startCamera call resets to
 * off.
 */
package com.dralaro.symbolablibrary.models

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Each instance is tied to one PreviewView and lifecycle owner; camera and imageCapture stay null
 * until startCamera's listener has bound the use cases.
 */
class CameraUtil(
    val context: Context,
    private val cameraContainer: PreviewView,
    private val lifecycleOwner: LifecycleOwner,
    val cameraInterface: CameraInterface
) {

    private var camera: Camera? = null

    private var isFlashOn: Boolean = false
    private var grabFrame = false
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null

    /**
     * Capture callbacks run on this thread, so imageProcessor is called off the main thread.
     */
    private var cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val TAG = "CameraUtil"

    /**
     * Copies only the first plane's remaining bytes and decodes them as a compressed image, which
     * matches the single-plane JPEG data that ImageCapture delivers by default.
     */
    private fun imageProxyToBitmap(image: ImageProxy): Bitmap {
        val planeProxy = image.planes[0]
        val buffer: ByteBuffer = planeProxy.buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Needs camera to be set, so it is only called after bindToLifecycle has returned; the
     * listener keeps that camera's control.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun tapToFocus() {
        val cameraControl = camera!!.cameraControl
        cameraContainer.setOnTouchListener(View.OnTouchListener { v, event ->
            onPreviewTouch(this, cameraControl, v, event)
        })
    }

    companion object {
        /** The preview's touch listener; TouchHandler kind 1 calls it too. */
        fun onPreviewTouch(cameraUtil: CameraUtil, cameraControl: CameraControl, v: View, event: MotionEvent): Boolean {
            // Returning true on ACTION_DOWN keeps the gesture's later events, including ACTION_UP,
            // coming here; focus starts on release, at the touch point mapped by the PreviewView's
            // own metering point factory.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> return true

                MotionEvent.ACTION_UP -> {
                    val meteringPointFactory: MeteringPointFactory = cameraUtil.cameraContainer.meteringPointFactory
                    val focusMeteringPoint = meteringPointFactory.createPoint(event.x, event.y)
                    val action = FocusMeteringAction.Builder(focusMeteringPoint)
                    cameraControl!!.startFocusAndMetering(action.build())
                    return true
                }

                else -> return false
            }
        }
    }

    /**
     * Unbinds every use case and stops the capture executor; startCamera has to run again to get a
     * preview back.
     */
    fun cameraProviderUnbind() {
        cameraProvider?.unbindAll()
        cameraExecutor.shutdown()
    }

    fun haveCamera(): Boolean {
        return camera != null
    }

    fun resetGrabFrame() {
        grabFrame = false
    }

    fun startCamera() {
        isFlashOn = false
        // The provider arrives asynchronously; the listener runs on the main executor, where
        // binding and view changes are made.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()         
            var previewBuilder = Preview.Builder().build()

            previewBuilder.setSurfaceProvider(cameraContainer.surfaceProvider)

            imageCapture = ImageCapture.Builder()
                .build()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Clearing earlier bindings first lets repeated startCamera calls rebind from a
                // clean state.
                cameraProvider?.unbindAll()
                camera = cameraProvider?.bindToLifecycle(
                   lifecycleOwner, cameraSelector, previewBuilder, imageCapture
                )
                
                cameraContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)  

                // camera is non-null here only if bindToLifecycle returned one; any exception in
                // this block, including from this !!, is logged and sent to Crashlytics instead of
                // crashing.
                cameraInterface.ocrRequestHandler(camera!!.cameraInfo.hasFlashUnit())
                tapToFocus()
            } catch (e: Exception) {
                Log.e(TAG, "Use case binding failed", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }, ContextCompat.getMainExecutor(this.context))
    }

    fun takePhoto() {
        // grabFrame is set even when the next line returns early because startCamera has not yet
        // created imageCapture.
        grabFrame = true 
        imageCapture?: return

        if (cameraExecutor.isShutdown) {
            cameraExecutor = Executors.newSingleThreadExecutor()
        }

        // On success the image is closed after processing so CameraX can deliver the next one; an
        // image with no planes is closed without calling imageProcessor. Failures are only logged.
        imageCapture!!.takePicture(cameraExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                grabFrame = false
                
                if (image.planes.isNotEmpty()){
                    val bitmap = imageProxyToBitmap(image)
                    cameraInterface.imageProcessor(bitmap, true, image.imageInfo.rotationDegrees)
                }

                image.close()
            }

            override fun onError(exception: ImageCaptureException) {
                Log.e(TAG, "Photo capture failed: ${exception.message}")
            }
        })
    }

    fun toggleFlash() {

        // The flag flips even without a camera, so the torch only follows it once bound.
        isFlashOn = !isFlashOn

        if (camera != null) {
            val cameraControl = camera!!.cameraControl
            if (cameraControl != null) {
                cameraControl.enableTorch(isFlashOn)
            }
        }
    }
}
