/*
 * Adapts one class to many callback interfaces from Play services tasks, Firebase components,
 * CameraX, activity results, billing, search and model downloads, and routes each call on the
 * integer kind plus a captured target object. Each method casts target to the type its branch
 * expects and forwards the call. Methods with a single body ignore kind, while processPurchase,
 * onActivityResult, then(Task) and attachCompleter switch on it. The kind and target pair never
 * changes after construction, so a kind paired with the wrong target type fails with
 * ClassCastException only when the callback fires.
 */
package com.google.firebase.crashlytics.internal.concurrency

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import android.app.Activity
import android.content.Intent
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import bolts.TaskCompletionSource
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.Camera2CameraInfoImpl
import androidx.camera.camera2.internal.Camera2CapturePipeline
import androidx.camera.camera2.internal.FocusMeteringControl
import androidx.camera.camera2.internal.ZslControlImpl
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Logger
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.Futures
import app.practice.fragments.PracticeSubjectFragment
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.dralaro.symbolablibrary.billing.BillingManager
import com.dralaro.symbolablibrary.models.DispatchRunnable
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.utils.bridgeTaskResult
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.text.Charsets
// Shared callback: [kind] selects the behaviour, [target] holds the captured object.
class SharedCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Continuation<Any?, Any?>, ComponentFactory<Any?>,
    SuccessContinuation<ConfigContainer?, ConfigFetchHandler.FetchResponse>,
    Transformer<SessionEvent, ByteArray>, ActivityResultCallback<Any?>, SearchView.OnCloseListener,
    FileDownloadTask.Callback, CallbackToFutureAdapter.Resolver<Any?>, Observer<Any?>, AsyncFunction<Boolean?, Any?>,
    ImageReaderProxy.OnImageAvailableListener {

    /**
     * Fixes kind at 18, so attachCompleter takes the still-capture branch and treats target as the
     * CaptureConfig.Builder given here.
     */
    constructor(pipeline: Camera2CapturePipeline.Pipeline, builder: CaptureConfig.Builder) : this(18, builder)

    /**
     * Copies each observed value into the target RedirectableLiveData, so that live data mirrors
     * whatever source this observer is registered on.
     */
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (this.target as Camera2CameraInfoImpl.RedirectableLiveData<Any?>).setValue(value)
    }

    override fun apply(value: SessionEvent): ByteArray {
        // Encodes the event to text with the shared encoder and returns its UTF-8 bytes; kind and
        // target are not read.
        val fromSessionEvent: String = SessionEvents.SESSION_EVENT_ENCODER.encode(value)
        return fromSessionEvent.toByteArray(Charsets.UTF_8)
    }

    fun processPurchase(result: BillingResult) {
        // Kind 5 expects a Persistence target; every other kind expects a Purchase target.
        when (this.kind) {
            5 -> BillingManager.handleBillingResult(this.target as Persistence, result)
            else -> BillingManager.handleOneTimeSkuResult(this.target as Purchase, result)
        }
    }

    override fun onActivityResult(result: Any?) {
        // Kind 8 expects an AccountDetailsActivity target and a CropResult. Any other kind expects
        // an ActivityResult from the image picker launched by a CropImageActivity target.
        when (this.kind) {
            8 -> AccountDetailsActivity.handleAccountUpdate(this.target as AccountDetailsActivity, result as CropImageView.CropResult)
            else -> {
                val activityResult = result as ActivityResult
                val picker = this.target as CropImageActivity
                // -1 is RESULT_OK; otherwise the crop screen is cancelled.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val intent: Intent? = activityResult.data
                    // Prefers the Uri carried by the returned intent and falls back to the
                    // activity's latestTmpUri when the intent or its data is null.
                    var data: Uri? = intent?.data
                    if (data == null) {
                        data = picker.latestTmpUri
                    }
                    val activity = picker
                    // With neither Uri available, the activity finishes as cancelled, the same
                    // outcome as a non-OK result code.
                    if (data == null) {
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finish()
                    } else {
                        // Records the Uri on the activity before starting the asynchronous load.
                        // If the crop view is null, the Uri is still recorded but nothing is
                        // loaded.
                        activity.cropImageUri = data
                        val view: CropImageView? = activity.cropImageView
                        view?.setImageUriAsync(data)
                    }
                } else {
                    picker.setResult(Activity.RESULT_CANCELED)
                    picker.finish()
                }
            }
        }
    }

    override fun create(container: ComponentContainer): Any? {
        @Suppress("UNCHECKED_CAST")
        return RemoteConfigRegistrar.getRemoteConfigComponent(this.target as Qualified<ScheduledExecutorService>, container)
    }

    override fun onImageAvailable(source: ImageReaderProxy) {
        val control = this.target as ZslControlImpl
        try {
            // Takes the newest available image, and the call may return null when none is ready,
            // so only a real image is queued.
            val image: ImageProxy? = source.acquireLatestImage()
            if (image != null) {
                control.imageQueue.enqueue(image)
            }
        } catch (e: IllegalStateException) {
            // The exception is logged and swallowed, so the image listener never throws back into
            // the reader.
            Logger.e("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    override fun then(result: ConfigContainer?): Task<ConfigFetchHandler.FetchResponse> {
        // Ignores the activated container and resolves at once with the prebuilt FetchResponse
        // held in target.
        return Tasks.forResult(this.target as ConfigFetchHandler.FetchResponse)
    }

    override fun then(task: Task<Any?>): Any? {
        when (this.kind) {
            // Kind 0 chains a follow-up Task produced by the Callable. An exception thrown by
            // call() fails the Task returned by continueWith.
            0 -> return (this.target as Callable<*>).call() as Task<*>
            1 -> {
                (this.target as Runnable).run()
                return Tasks.forResult<Any?>(null)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                return bridgeTaskResult(this.target as TaskCompletionSource<Any?>, task)
            }
        }
    }

    override fun onClose(): Boolean {
        (this.target as PracticeSubjectFragment).resetToTopicList()
        // Returning false leaves the SearchView's default close handling in place after the list
        // is reset.
        return false
    }

    override fun onComplete(file: File) {
        @Suppress("UNCHECKED_CAST")
        ModelManager.TaskHandler.execute(this.target as List<ModelManager.TaskHandler>, file)
    }

    /**
     * Each branch returns a string that CallbackToFutureAdapter uses as the future's debug label.
     * The completer is resolved here only by kind 17; the other branches leave that to code they
     * hand it to.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (this.kind) {
            13 -> {
                val control = this.target as Camera2CameraControlImpl
                // Passes the control and the completer to a DispatchRunnable on the control's
                // executor and returns without completing the future.
                control.executor.execute(DispatchRunnable(14, control, completer))
                return "updateSessionConfigAsync"
            }
            16 -> {
                val task = this.target as Camera2CapturePipeline.AePreCaptureTask
                task.cameraControl.focusMeteringControl.triggerAePrecapture(completer)
                // The precapture trigger is requested first, and the state flag is set in the same
                // call afterwards.
                task.state.aePrecaptureTriggered = true
                return "AePreCapture"
            }
            17 -> {
                (this.target as Camera2CapturePipeline.Pipeline).cameraControl.stillCaptureHelper.finishCapture()
                // Finishes the capture synchronously, so the returned future is already successful
                // with null.
                completer.set(null)
                return "invokePostCaptureFuture"
            }
            18 -> {
                // The outcome follows the capture request. Completion gives null, while a failure
                // or cancellation fails the future with an IllegalStateException carrying the
                // matching message.
                val callback = object : CameraCaptureCallback() {
                    override fun onCaptureCompleted(captureConfigId: Int, result: TotalCaptureResult) {
                        completer.set(null)
                    }

                    override fun onCaptureFailed(captureConfigId: Int) {
                        completer.setException(IllegalStateException("Capture request failed"))
                    }

                    override fun onCaptureCancelled(captureConfigId: Int) {
                        completer.setException(IllegalStateException("Capture request is cancelled"))
                    }
                }
                (this.target as CaptureConfig.Builder).addCameraCaptureCallback(callback)
                return "submitStillCapture"
            }
            20 -> {
                (this.target as Camera2CapturePipeline.ResultListener).completer = completer
                return "waitFor3AResult"
            }
            21 -> {
                // The listener resolves the future with null when invoked. Storing it in the
                // AtomicReference lets whoever applies the screen flash signal completion.
                val action = ImageCapture.ScreenFlashListener { completer.set(null) }
                @Suppress("UNCHECKED_CAST")
                (this.target as AtomicReference<Any?>).set(action)
                return "OnScreenFlashUiApplied"
            }
            else -> {
                // Any kind not matched above treats target as a FocusMeteringControl and posts the
                // work to its executor.
                val trigger = this.target as FocusMeteringControl
                trigger.executor.execute(DispatchRunnable(21, trigger, completer))
                return "triggerAePrecapture"
            }
        }
    }

    override fun apply(value: Boolean?): ListenableFuture<Any?> {
        val pipeline = this.target as Camera2CapturePipeline.Pipeline
        val future: ListenableFuture<Any?>
        // Only true starts a wait for 3A convergence; false or null yields an immediately
        // successful future with null.
        if (value == true) {
            val timeoutNanos = pipeline.timeoutNanos
            val check = Camera2CapturePipeline.ResultListener.Checker { Camera2CapturePipeline.is3AConverged(it, false) }
            // toMillis truncates, so 1,500,000,000 ns gives 1500 ms, and anything below 1,000,000
            // ns gives 0 ms.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val waiter = Camera2CapturePipeline.ResultListener(check)
            val control = pipeline.cameraControl
            control.addResultListener(waiter)
            // Detaches the waiter from the camera control once its result arrives.
            val removal = DispatchRunnable(20, control, waiter)
            val waiterFuture = waiter.future
            // The listener fires when the future finishes for any reason, including failure or
            // cancellation, not only on a successful result.
            waiterFuture.addListener(removal, control.executor)
            @Suppress("UNCHECKED_CAST")
            future = Futures.makeTimeoutFuture(timeoutMillis, pipeline.scheduledExecutor, waiterFuture) as ListenableFuture<Any?>
        } else {
            future = Futures.immediateFuture(null)
        }
        return future
    }
}
