package com.google.firebase.crashlytics.internal.concurrency

import accountdata.AccountUpdate
import activityresult.ActivityResultData
import activityresult.ResultCallback
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import boltsbridge.TaskCompletion
import camerabase.CameraLog
import camerabase.ImageFrame
import camerainternal.AePreCaptureTask
import camerainternal.AePrecaptureTrigger
import camerainternal.CameraControlCore
import camerainternal.CapturePipeline
import camerainternal.CaptureResultWaiter
import camerainternal.CompleterCaptureCallback
import camerainternal.ForwardingLiveData
import camerainternal.PostCaptureStep
import camerainternal.ZeroShutterLagControl
import captureimpl.CaptureRequestBuilder
import captureimpl.ImageAvailableCallback
import captureimpl.ImageSource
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
import com.dralaro.symbolablibrary.billing.`BillingManager$handleOneTimeSku$2`
import com.dralaro.symbolablibrary.models.DispatchRunnable
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.utils.bridgeTaskResult
import completerfutures.FutureCompleter
import completerfutures.FutureResolver
import cropflow.CropSourcePicker
import cropscreen.ActivityHolder
import flashui.CompleterAction
import futureadapter.FutureAdapters
import futureutil.AsyncTransform
import futureutil.ResolvedFuture
import futureutil.TimeoutResolver
import resultchecks.ResultCheck
import searchui.SearchController
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.text.Charsets

// Shared callback: [kind] selects the behaviour, [target] holds the captured object.
class a_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Continuation<Any?, Any?>, ComponentFactory<Any?>,
    SuccessContinuation<ConfigContainer?, ConfigFetchHandler.FetchResponse>,
    Transformer<SessionEvent, ByteArray>, ResultCallback<Any?>, SearchView.OnCloseListener,
    FileDownloadTask.Callback, FutureResolver<Any?>, Observer<Any?>, AsyncTransform<Boolean?, Any?>,
    ImageAvailableCallback {

    /**
     * Ignores pipeline and fixes kind to 18, so dispatch attaches a completer callback to builder.
     */
    constructor(pipeline: CapturePipeline, builder: CaptureRequestBuilder) : this(18, builder)

    override fun onChanged(value: Any?) {
        (this.target as ForwardingLiveData).updateValue(value)
    }

    override fun apply(value: SessionEvent): ByteArray {
        val fromSessionEvent: String = SessionEvents.SESSION_EVENT_ENCODER.encode(value)
        // UTF-8 encodes each non-ASCII character as two to four bytes, so the array can be longer
        // than the string.
        return fromSessionEvent.toByteArray(Charsets.UTF_8)
    }

    fun processPurchase(result: BillingResult) {
        when (this.kind) {
            // Kind 5 expects a Persistence target; every other kind treats the target as a
            // Purchase.
            5 -> BillingManager.handleBillingResult(this.target as Persistence, result)
            else -> `BillingManager$handleOneTimeSku$2`.handleResult(this.target as Purchase, result)
        }
    }

    override fun onResult(result: Any?) {
        when (this.kind) {
            8 -> AccountDetailsActivity.handleAccountUpdate(this.target as AccountDetailsActivity, result as AccountUpdate)
            else -> {
                val activityResult = result as ActivityResultData
                val picker = this.target as CropSourcePicker
                // -1 is RESULT_OK; otherwise the crop screen is cancelled.
                if (activityResult.resultCode == -1) {
                    val intent: Intent? = activityResult.data
                    var data: Uri? = intent?.data
                    if (data == null) {
                        // Falls back to the picker's stored URI when the returned intent carries
                        // no data.
                        data = picker.pendingUri as Uri?
                    }
                    val activity = (picker.host as ActivityHolder).owner as CropImageActivity
                    // With no URI from either source, the screen finishes with result 0, the same
                    // as a cancel.
                    if (data == null) {
                        activity.setResult(0)
                        activity.finish()
                    } else {
                        activity.e = data
                        val view: CropImageView? = activity.n
                        view?.setImageUriAsync(data)
                    }
                } else {
                    val activity: Activity = (picker.host as ActivityHolder).owner as CropImageActivity
                    activity.setResult(0)
                    activity.finish()
                }
            }
        }
    }

    override fun create(container: ComponentContainer): Any? {
        @Suppress("UNCHECKED_CAST")
        return RemoteConfigRegistrar.a(this.target as Qualified<ScheduledExecutorService>, container)
    }

    override fun onImageReady(source: ImageSource) {
        val control = this.target as ZeroShutterLagControl
        try {
            // A null frame means nothing is available and is skipped; an IllegalStateException is
            // logged rather than thrown out of the callback.
            val image: ImageFrame? = source.acquireLatest()
            if (image != null) {
                control.imageQueue.enqueue(image)
            }
        } catch (e: IllegalStateException) {
            CameraLog.log("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    override fun then(result: ConfigContainer?): Task<ConfigFetchHandler.FetchResponse> {
        // The incoming container is ignored; the result is always the captured response as a
        // completed task.
        return Tasks.forResult(this.target as ConfigFetchHandler.FetchResponse)
    }

    override fun then(task: Task<Any?>): Any? {
        when (this.kind) {
            // The previous task's result is ignored; the callable's return value must be a Task or
            // the cast throws.
            0 -> return (this.target as Callable<*>).call() as Task<*>
            1 -> {
                (this.target as Runnable).run()
                // Returns an already-completed null task so the chain continues once the runnable
                // has finished.
                return Tasks.forResult<Any?>(null)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                return bridgeTaskResult(this.target as TaskCompletion<Any?>, task)
            }
        }
    }

    override fun onClose(): Boolean {
        (this.target as SearchController).closeSearch()
        // Returning false leaves SearchView's default close behaviour in place after the
        // controller closes its search.
        return false
    }

    override fun onComplete(file: File) {
        @Suppress("UNCHECKED_CAST")
        ModelManager.TaskHandler.Companion.a(this.target as List<ModelManager.TaskHandler>, file)
    }

    override fun dispatch(completer: FutureCompleter<Any?>): Any? {
        // Each branch returns a fixed string naming its operation. Only kind 17 completes the
        // completer here; the other kinds hand it on to be completed later.
        when (this.kind) {
            13 -> {
                val control = this.target as CameraControlCore
                // Kind 13 and the default branch post the completer to the executor instead of
                // acting on it on the calling thread.
                control.executor.execute(DispatchRunnable(14, control, completer))
                return "updateSessionConfigAsync"
            }
            16 -> {
                val task = this.target as AePreCaptureTask
                task.cameraControl.focusMeteringControl.triggerAePrecapture(completer)
                // Set only after the trigger call returns, so an exception from
                // triggerAePrecapture leaves the flag unset.
                task.state.aePrecaptureTriggered = true
                return "AePreCapture"
            }
            17 -> {
                (this.target as PostCaptureStep).cameraControl.stillCaptureHelper.finishCapture()
                completer.set(null)
                return "invokePostCaptureFuture"
            }
            18 -> {
                val callback = CompleterCaptureCallback(completer, 0)
                (this.target as CaptureRequestBuilder).addCallback(callback)
                return "submitStillCapture"
            }
            20 -> {
                (this.target as CaptureResultWaiter).completer = completer
                return "waitFor3AResult"
            }
            21 -> {
                val action = CompleterAction(1, completer)
                @Suppress("UNCHECKED_CAST")
                (this.target as AtomicReference<Any?>).set(action)
                return "OnScreenFlashUiApplied"
            }
            else -> {
                val trigger = this.target as AePrecaptureTrigger
                trigger.executor.execute(DispatchRunnable(21, trigger, completer))
                return "triggerAePrecapture"
            }
        }
    }

    override fun apply(value: Boolean?): ListenableFuture<Any?> {
        val pipeline = this.target as CapturePipeline
        val future: ListenableFuture<Any?>
        // Only true starts a wait; false and null both return the already-resolved null future.
        if (value == true) {
            val timeoutNanos = pipeline.timeoutNanos
            val check = ResultCheck(6)
            // Truncates toward zero: 1_500_000 ns gives 1 ms, and anything under 1_000_000 ns
            // gives 0 ms.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val waiter = CaptureResultWaiter(check)
            val control = pipeline.cameraControl
            // The waiter is registered before its future gets the removal listener, so no result
            // is missed while that listener is being set up.
            control.addResultListener(waiter)
            // Detaches the waiter from the camera control once its result arrives.
            val removal = DispatchRunnable(20, control, waiter)
            val waiterFuture = waiter.future
            // The removal runs on the control's executor once the waiter future completes, so the
            // listener is never left attached after its result.
            waiterFuture.delegate.addListener(removal, control.executor)
            // The caller receives the waiter future wrapped with the millisecond timeout on the
            // pipeline's scheduler, not the bare waiter future.
            future = FutureAdapters.fromResolver(TimeoutResolver(waiterFuture, pipeline.scheduledExecutor, timeoutMillis, 0))
        } else {
            future = ResolvedFuture.NULL_FUTURE
        }
        return future
    }
}
