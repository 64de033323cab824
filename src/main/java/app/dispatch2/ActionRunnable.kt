package app.dispatch2

import app.dispatch.CaptureCallbackHolder
import cameracore.CameraConfig
import cameracore.CameraSurfaceRequest
import cameracore.EventLogger
import processing.GlRendererImpl
import effects.GlRendererLegacy
import workimpl.WorkExecutionListener
import workimpl.WorkSchedulingHelper
import work.WorkRequestTracker
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import androidx.camera.view.TextureViewImpl
import androidx.work.impl.WorkDatabase
import concurrentfutures.CancelableFuture
import concurrentfutures.ResultCompleter
import workspec.Payload
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.ToastType
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.VerificationResult
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import java.util.logging.Logger

// Runnable whose action is picked by kind; the four slots hold that action's arguments.
class ActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    /**
     * Each kind fixes the slot types through the casts in its branch. A runnable built with a kind
     * that does not match its slots fails with ClassCastException at the first cast.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val transportContext = second as TransportContext
                val transportScheduleCallback = third as TransportScheduleCallback
                val eventInternal = fourth as EventInternal
                val scheduler = first as DefaultScheduler
                val logger: Logger = DefaultScheduler.f
                try {
                    // The backend is looked up by the context's name. A null result means nothing
                    // is registered under that name, so the callback gets an
                    // IllegalArgumentException and the event is not stored.
                    val transport: TransportBackend? = scheduler.c.a(transportContext.b())
                    if (transport == null) {
                        val message = "Transport backend '" + transportContext.b() + "' is not registered"
                        logger.warning(message)
                        transportScheduleCallback.i(IllegalArgumentException(message))
                    } else {
                        val decoratedEvent = transport.a(eventInternal)
                        // Storing the event runs as a MultiCallback kind 0 critical section passed
                        // to scheduler.e. The callback reports null (success) only after that call
                        // returns. Anything thrown there goes to the catch below and reaches the
                        // callback as the error.
                        scheduler.e.a(MultiCallback(scheduler, transportContext, decoratedEvent, 0))
                        transportScheduleCallback.i(null)
                    }
                } catch (ex: Exception) {
                    // Every exception is turned into a callback result rather than thrown, so the
                    // caller is not left without an answer.
                    DefaultScheduler.f.warning("Error scheduling event " + ex.message)
                    transportScheduleCallback.i(ex)
                }
            }
            1 -> {
                val cameraConfig = second as CameraConfig
                @Suppress("UNCHECKED_CAST")
                val map = third as Map<Any?, Any?>
                val completer = fourth as ResultCompleter
                val renderer = first as GlRendererImpl
                try {
                    // Only RuntimeException is caught. On success the completer gets null, which
                    // resolves the waiting future. Kind 2 differs from this one only in the
                    // renderer class.
                    renderer.glRenderer.initialize(cameraConfig, map)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            2 -> {
                val cameraConfig = second as CameraConfig
                @Suppress("UNCHECKED_CAST")
                val map = third as Map<Any?, Any?>
                val completer = fourth as ResultCompleter
                val renderer = first as GlRendererLegacy
                try {
                    renderer.glRenderer.initialize(cameraConfig, map)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            3 -> {
                val textureViewImpl = first as TextureViewImpl
                EventLogger.debug("TextureViewImpl")
                // The stream holder is released and cleared before the surface is released.
                val surfaceTextureHolder = textureViewImpl.l
                if (surfaceTextureHolder != null) {
                    surfaceTextureHolder.releaseStream()
                    textureViewImpl.l = null
                }
                val surface = second as Surface
                surface.release()
                // The identity check (===) clears the fields only if they still hold the future
                // and request this runnable was built with. A newer request stored since then is
                // left in place.
                if (textureViewImpl.g === third as CancelableFuture?) {
                    textureViewImpl.g = null
                }
                if (textureViewImpl.h === fourth as CameraSurfaceRequest?) {
                    textureViewImpl.h = null
                }
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val workExecutionListenerList = first as List<WorkExecutionListener>
                for (workExecutionListener in workExecutionListenerList) {
                    // Every listener cancels the payload's id before scheduling runs again with
                    // the same listener list.
                    workExecutionListener.cancel((second as Payload).id)
                }
                WorkSchedulingHelper.schedule(
                    third as WorkRequestTracker,
                    fourth as androidx.work.impl.WorkDatabase,
                    workExecutionListenerList
                )
            }
            5 -> {
                val verificationResult = first as VerificationResult
                // Correct and partially correct answers show the result's own message. Fully
                // correct answers go through the adaptive rules below. The holder in fourth is
                // reset after every outcome.
                if (verificationResult.getCorrect()) {
                    if (verificationResult.getPartiallyCorrect()) {
                        val practiceActivity = second as PracticeActivity
                        practiceActivity.showToast(ToastType.Partial, verificationResult.getUserMessage())
                    } else {
                        val practiceActivity = second as PracticeActivity
                        val practiceProblemHolder = third as PracticeProblemHolder
                        // A missing problem counts as zero hints.
                        val totalHints = practiceProblemHolder.getProblem()?.getHints() ?: 0
                        if (!practiceProblemHolder.isAdaptive()) {
                            practiceActivity.onProblemSolved(practiceProblemHolder)
                        } else if (practiceProblemHolder.getAttempts() > 0 && totalHints > 0) {
                            practiceActivity.showToast(
                                ToastType.Partial, practiceActivity.getString(R.string.previous_attempts_with_comma_hints, totalHints, practiceProblemHolder.getAttempts() + 1))
                        } else if (practiceProblemHolder.getAttempts() > 0) {
                            practiceActivity.showToast(
                                ToastType.Partial,
                                practiceActivity.getString(R.string.previous_attempts, practiceProblemHolder.getAttempts() + 1))
                        } else if (totalHints > 0) {
                            practiceActivity.showToast(
                                ToastType.Partial,
                                practiceActivity.getString(R.string.previous_hints))
                        } else {
                            // An adaptive problem with no earlier attempts and no hints counts as
                            // solved outright.
                            practiceActivity.onProblemSolved(practiceProblemHolder)
                        }
                        // The keyboard switch runs for every fully correct answer, whichever
                        // branch above was taken.
                        val keyboardController = practiceActivity.keyboardController
                        keyboardController.switchTo(practiceActivity.getString(R.string.fraction))
                    }
                } else if (verificationResult.getPartiallyCorrect()) {
                    val practiceActivity = second as PracticeActivity
                    practiceActivity.showToast(ToastType.Partial, verificationResult.getUserMessage())
                } else {
                    val practiceActivity = second as PracticeActivity
                    practiceActivity.showToast(ToastType.Incorrect, null)
                }
                (fourth as MutableLiveData<String>).setValue("")
            }
            6 -> {
                val data = first as JSONObject
                val tOAName = second as String
                val successCallback = third as ViewOnClickListener
                val failureCallback = fourth as String
                ViewOnClickListener.a(data, tOAName, successCallback, failureCallback)
            }
            // Kinds 7 and 8 forward completed and progressed results. Every other kind, including
            // unknown ones, is delivered as a capture failure.
            7 -> {
                ((first as CaptureCallbackHolder).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureCompleted(
                        second as CameraCaptureSession,
                        third as CaptureRequest,
                        fourth as TotalCaptureResult
                    )
            }
            8 -> {
                ((first as CaptureCallbackHolder).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureProgressed(
                        second as CameraCaptureSession,
                        third as CaptureRequest,
                        fourth as CaptureResult
                    )
            }
            else -> {
                ((first as CaptureCallbackHolder).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureFailed(
                        second as CameraCaptureSession,
                        third as CaptureRequest,
                        fourth as CaptureFailure
                    )
            }
        }
    }
}
