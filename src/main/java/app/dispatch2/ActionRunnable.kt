/*
 * Runs one deferred action on whatever thread executes it, picking the action by kind and casting
 * the four slots to the types that action needs, so a slot of the wrong type fails with
 * ClassCastException only when run is called. Kind 0 stores a transport event through the
 * scheduler's guard by way of MultiCallback kind 0. Kinds 1 and 2 set up a surface processor's
 * renderer and settle a future completer. Kind 3 releases a texture view surface, kind 4
 * reschedules work, kind 5 reacts to an answer check and kind 6 forwards to a listener. Kinds 7, 8
 * and every other value forward to a wrapped capture callback.
 */
package app.dispatch2

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import androidx.camera.camera2.internal.compat.CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper
import androidx.camera.core.DynamicRange
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import androidx.camera.view.TextureViewImplementation
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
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
import bolts.TaskCompletionSource
import org.json.JSONObject

// Runnable whose action is picked by kind; the four slots hold that action's arguments.
class ActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    /**
     * Exactly one branch runs per call, and the else branch takes every kind outside 0 to 8, so an
     * unknown kind is treated as a capture failure.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val transportContext = second as TransportContext
                val transportScheduleCallback = third as TransportScheduleCallback
                val eventInternal = fourth as EventInternal
                val scheduler = first as DefaultScheduler
                val logger: java.util.logging.Logger = DefaultScheduler.LOGGER
                try {
                    // The backend is looked up by the context's backend name, and an unregistered
                    // name is reported to the callback rather than thrown.
                    val transport: TransportBackend? = scheduler.backendRegistry.get(transportContext.backendName)
                    if (transport == null) {
                        val message = "Transport backend '" + transportContext.backendName + "' is not registered"
                        logger.warning(message)
                        // Nothing is stored in this case, and the error reaches the callback as a
                        // value, so no exception leaves run.
                        transportScheduleCallback.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the event first, and the decorated value it
                        // returns is what the critical section stores.
                        val decoratedEvent = transport.decorate(eventInternal)
                        // Storing the event runs as a MultiCallback kind 0 critical section passed
                        // to scheduler.guard. The callback reports null (success) only after that call
                        // returns. Anything thrown there goes to the catch below and reaches the
                        // callback as the error.
                        scheduler.guard.runCriticalSection(MultiCallback(scheduler, transportContext, decoratedEvent, 0))
                        transportScheduleCallback.onSchedule(null)
                    }
                } catch (ex: Exception) {
                    // Failures from the lookup, the decoration or the critical section are logged
                    // and passed to the callback instead of propagating out of run.
                    DefaultScheduler.LOGGER.warning("Error scheduling event " + ex.message)
                    transportScheduleCallback.onSchedule(ex)
                }
            }
            // Kinds 1 and 2 are posted by MultiCallback kinds 4 and 5 through the processor's
            // executeSafely, and the completer in slot four belongs to that MultiCallback's
            // future.
            1 -> {
                val cameraConfig = second as DynamicRange
                @Suppress("UNCHECKED_CAST")
                val map = third as Map<Any?, Any?>
                val completer = fourth as CallbackToFutureAdapter.Completer<Any?>
                val renderer = first as DefaultSurfaceProcessor
                try {
                    // The renderer is set up with the dynamic range and the map, and success
                    // settles the future with null. Only a RuntimeException is turned into a
                    // failed future; any other throwable propagates out of run.
                    renderer.glRenderer.init(cameraConfig, map)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            2 -> {
                val cameraConfig = second as DynamicRange
                @Suppress("UNCHECKED_CAST")
                val map = third as Map<Any?, Any?>
                val completer = fourth as CallbackToFutureAdapter.Completer<Any?>
                val renderer = first as DualSurfaceProcessor
                try {
                    // This is the same as kind 1, but for the dual processor's renderer.
                    renderer.glRenderer.init(cameraConfig, map)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            3 -> {
                val textureViewImpl = first as TextureViewImplementation
                Logger.isDebugEnabled("TextureViewImpl")
                // The not-in-use listener fires at most once, because it is cleared right after
                // being called, so a second run for the same view does not repeat it.
                val surfaceTextureHolder = textureViewImpl.mOnSurfaceNotInUseListener
                if (surfaceTextureHolder != null) {
                    surfaceTextureHolder.onSurfaceNotInUse()
                    textureViewImpl.mOnSurfaceNotInUseListener = null
                }
                val surface = second as Surface
                // The surface is released whether or not a listener was set.
                surface.release()
                // These are identity checks. The stored release future and surface request are
                // cleared only if they are still the ones captured in slots three and four, so a
                // newer request stored in the meantime is kept.
                if (textureViewImpl.mSurfaceReleaseFuture === third as ListenableFuture<*>?) {
                    textureViewImpl.mSurfaceReleaseFuture = null
                }
                if (textureViewImpl.mSurfaceRequest === fourth as SurfaceRequest?) {
                    textureViewImpl.mSurfaceRequest = null
                }
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val workExecutionListenerList = first as List<Scheduler>
                // Every scheduler first cancels the work by the spec id taken from the
                // generational id. Only after all cancels does the same list go to
                // Schedulers.schedule with the configuration and database.
                for (workExecutionListener in workExecutionListenerList) {
                    workExecutionListener.cancel((second as WorkGenerationalId).workSpecId)
                }
                Schedulers.schedule(
                    third as Configuration,
                    fourth as androidx.work.impl.WorkDatabase,
                    workExecutionListenerList
                )
            }
            5 -> {
                // There are four outcomes from the two flags. Correct and partial, or only
                // partial, shows the result's own message as a partial toast. Fully correct goes
                // through the adaptive checks below, and neither flag shows an incorrect toast
                // with no message. After every outcome, the completion source in slot four gets an
                // empty-string result.
                val verificationResult = first as VerificationResult
                if (verificationResult.correct) {
                    if (verificationResult.partiallyCorrect) {
                        val practiceActivity = second as PracticeActivity
                        practiceActivity.showToast(ToastType.Partial, verificationResult.userMessage)
                    } else {
                        val practiceActivity = second as PracticeActivity
                        val practiceProblemHolder = third as PracticeProblemHolder
                        // A missing problem counts as zero hints.
                        val totalHints = practiceProblemHolder.problem?.hints ?: 0
                        // Non-adaptive problems count as solved at once. Adaptive ones count as
                        // solved only with zero previous attempts and zero hints; otherwise a
                        // partial toast explains why. Example: attempts 2 and hints 3 format the
                        // hints-and-attempts string with 3 and 3, the second value being attempts
                        // plus one.
                        if (!practiceProblemHolder.isAdaptive) {
                            practiceActivity.onProblemSolved(practiceProblemHolder)
                        } else if (practiceProblemHolder.attempts > 0 && totalHints > 0) {
                            practiceActivity.showToast(
                                ToastType.Partial, practiceActivity.getString(R.string.previous_attempts_with_comma_hints, totalHints, practiceProblemHolder.attempts + 1))
                        } else if (practiceProblemHolder.attempts > 0) {
                            practiceActivity.showToast(
                                ToastType.Partial,
                                practiceActivity.getString(R.string.previous_attempts, practiceProblemHolder.attempts + 1))
                        } else if (totalHints > 0) {
                            practiceActivity.showToast(
                                ToastType.Partial,
                                practiceActivity.getString(R.string.previous_hints))
                        } else {
                            practiceActivity.onProblemSolved(practiceProblemHolder)
                        }
                        // The keyboard switches to the fraction layout after every fully correct
                        // answer, whichever branch above ran.
                        val keyboardController = practiceActivity.keyboardController
                        keyboardController.switchTo(practiceActivity.getString(R.string.fraction))
                    }
                } else if (verificationResult.partiallyCorrect) {
                    val practiceActivity = second as PracticeActivity
                    practiceActivity.showToast(ToastType.Partial, verificationResult.userMessage)
                } else {
                    val practiceActivity = second as PracticeActivity
                    practiceActivity.showToast(ToastType.Incorrect, null)
                }
                (fourth as TaskCompletionSource<Any?>).setResult("")
            }
            6 -> {
                // The slots reach predictAndProcess in a different order: slot four first, then
                // slot two, then slot one, with slot three as the receiver.
                val data = first as JSONObject
                val tOAName = second as String
                val successCallback = third as ViewOnClickListener
                val failureCallback = fourth as String
                successCallback.predictAndProcess(failureCallback, tOAName, data)
            }
            // Kinds 7, 8 and the else branch unwrap the same executor wrapper's callback. Each
            // calls its completed, progressed or failed method with slots two to four, and only
            // the type of slot four differs.
            7 -> {
                ((first as CaptureCallbackExecutorWrapper).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureCompleted(
                        second as CameraCaptureSession,
                        third as CaptureRequest,
                        fourth as TotalCaptureResult
                    )
            }
            8 -> {
                ((first as CaptureCallbackExecutorWrapper).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureProgressed(
                        second as CameraCaptureSession,
                        third as CaptureRequest,
                        fourth as CaptureResult
                    )
            }
            else -> {
                ((first as CaptureCallbackExecutorWrapper).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureFailed(
                        second as CameraCaptureSession,
                        third as CaptureRequest,
                        fourth as CaptureFailure
                    )
            }
        }
    }
}
