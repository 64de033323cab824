/*
 * Implements eight callback interfaces in one class, with three untyped slots whose meaning
 * depends on which interface method is called; only then and attachCompleter also branch on kind.
 * The two secondary constructors fix kind at 1 for a future, executor and list, and at 9 for a
 * coroutine context, start mode and block. Several entry points pass work along. execute stores
 * the event for ActionRunnable kind 0, attachCompleter kinds 4 and 5 post ActionRunnable kinds 1
 * and 2, and apply turns resolved surfaces into an opened capture session. A slot of the wrong
 * type fails with ClassCastException at the call.
 */
package app.dispatch2

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.dispatch.CallbackDispatcher
import app.dispatch3.TaskRunnable
import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.camera2.internal.Camera2CaptureRequestBuilder
import androidx.camera.camera2.internal.CaptureSession
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.camera2.internal.SynchronizedCaptureSessionStateCallbacks
import androidx.camera.camera2.internal.compat.params.InputConfigurationCompat
import androidx.camera.camera2.internal.compat.params.OutputConfigurationCompat
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat
import androidx.camera.core.DynamicRange
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.MutableTagBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.ReadableConfig
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.executor.SequentialExecutor
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.view.PreviewStreamStateObserver
import androidx.camera.view.PreviewViewImplementation
import androidx.camera.view.SurfaceViewImplementation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import androidx.camera.camera2.internal.CaptureSession.State
import androidx.camera.view.PreviewView
import androidx.work.DirectExecutor
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
// Callback object shared by several interfaces; kind picks what each callback does with the three slots.
class MultiCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : SynchronizationGuard.CriticalSection<Any?>, CallbackToFutureAdapter.Resolver<Any?>, OnSuccessListener<Any?>,
    SurfaceRequest.TransformationInfoListener, OnCompleteListener<Any?>, Continuation<Any?, Any?>, AsyncFunction<Any?, Void?>,
    PreviewViewImplementation.OnSurfaceNotInUseListener {

    /**
     * With kind 1, attachCompleter mirrors this future into the completer on the given sequential
     * executor.
     */
    constructor(future: ListenableFuture<*>, executor: SequentialExecutor, list: List<*>) : this(future, executor, list, 1)

    /**
     * With kind 9, attachCompleter launches the block as a coroutine and settles the future with
     * its result.
     */
    constructor(context: CoroutineContext, start: CoroutineStart, function: Function2<*, *, *>) :
        this(context, start, function as Function2<*, *, *>, 9)

    /**
     * Every field of the transformation info is copied into the preview transform before the
     * display-rotation flag is decided, and only then is the preview redrawn.
     */
    override fun onTransformationInfoUpdate(info: SurfaceRequest.TransformationInfo) {
        val previewView = first as PreviewView
        Objects.toString(info)
        Logger.isDebugEnabled("PreviewView")
        // A lens facing of 0 sets the front-camera flag stored in the transform.
        val isFrontCamera = (second as CameraInternal).getCameraInfo().getLensFacing() == 0
        val transform = previewView.mPreviewTransform
        // The resolution comes from the surface request in slot three, not from the info.
        val resolution = (third as SurfaceRequest).resolution
        Objects.toString(info)
        Objects.toString(resolution)
        Logger.isDebugEnabled("PreviewTransform")
        transform.mSurfaceCropRect = info.cropRect
        transform.mPreviewRotationDegrees = info.rotationDegrees
        transform.mTargetRotation = info.targetRotation
        val targetRotation = transform.mTargetRotation
        transform.mResolution = resolution
        transform.mIsFrontCamera = isFrontCamera
        transform.mHasCameraTransform = info.hasCameraTransform()
        transform.mSensorToBufferTransform = info.sensorToBufferTransform
        // -1 means no target rotation is known
        if (targetRotation != -1) {
            // The display rotation ends up unused only when a target rotation is known and the
            // implementation is missing or is not a SurfaceViewImplementation.
            val implementation = previewView.mImplementation
            if (implementation == null || implementation !is SurfaceViewImplementation) {
                previewView.mUseDisplayRotation = false
            } else {
                previewView.mUseDisplayRotation = true
            }
        } else {
            previewView.mUseDisplayRotation = true
        }
        // The redraw runs after the flag is set, so it uses the new transform together with the
        // chosen rotation source.
        previewView.redrawPreview()
    }

    /**
     * Runs once the deferrable surfaces resolve. obj holds the platform surfaces paired by index
     * with session.configuredSurfaces, and the result is the future of opening the session on the
     * device in slot three.
     */
    override fun apply(obj: Any?): ListenableFuture<Void?> {
        val session = first as CaptureSession
        val sessionConfig = second as SessionConfig
        val device = third as CameraDevice
        val surfaceList = obj as List<*>
        // The state check and the transition both happen under the session lock, so two calls
        // cannot both see ordinal 2 and both start opening.
        synchronized(session.lock) {
            // Ordinal 2 opens the session, while 0, 1 and 4 fail with IllegalStateException and
            // any other value fails with CancellationException. Failures are returned as failed
            // futures, never thrown.
            val ordinal = session.state.ordinal
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2) {
                    // The map is rebuilt from scratch, pairing configured surface i with resolved
                    // surface i, so no entry from an earlier attempt survives.
                    session.configuredSurfaceMap.clear()
                    for (index in 0 until surfaceList.size) {
                        session.configuredSurfaceMap.put(session.configuredSurfaces.get(index) as DeferrableSurface, surfaceList[index] as Surface)
                    }
                    // The state moves on before the session is actually opened, so a later call
                    // made while the open is pending no longer sees ordinal 2.
                    session.state = State.OPENING
                    Logger.isDebugEnabled("CaptureSession")
                    val stateCallback = session.stateCallback
                    val sessionStateCallbacks = sessionConfig.sessionStateCallbacks
                    // The session's own state callback and the session config's callbacks both
                    // receive every state change through one combined callback.
                    val callbacks = Arrays.asList<SynchronizedCaptureSession.StateCallback>(stateCallback, SynchronizedCaptureSessionStateCallbacks.Adapter(sessionStateCallbacks))
                    val combinedCallback = SynchronizedCaptureSessionStateCallbacks.createComboCallback(callbacks)
                    val repeatingConfig = sessionConfig.repeatingCaptureConfig
                    val implementationOptions = repeatingConfig.implementationOptions
                    val configWrapper: Camera2ImplConfig = Camera2ImplConfig(implementationOptions)
                    val surfaces = HashSet<DeferrableSurface>()
                    MutableOptionsBundle.create()
                    val captureCallbacks = ArrayList<Any?>()
                    MutableTagBundle.create()
                    // Surfaces, options, callbacks, template, tags and the postview flag are
                    // copied out of the repeating config, so the session-parameters request below
                    // is built from copies.
                    surfaces.addAll(repeatingConfig.surfaces)
                    val optionsBundle = MutableOptionsBundle.from(repeatingConfig.implementationOptions)
                    val templateType = repeatingConfig.templateType
                    captureCallbacks.addAll(repeatingConfig.cameraCaptureCallbacks)
                    val useRepeatingSurface = repeatingConfig.useRepeatingSurface
                    val tagMap = ArrayMap<String, Any?>()
                    val tagBundle = repeatingConfig.tagBundle
                    @Suppress("UNCHECKED_CAST")
                    for (key in tagBundle.tagMap.keys as Set<String>) {
                        tagMap.put(key, tagBundle.tagMap.get(key))
                    }
                    val mutableTags: TagBundle = MutableTagBundle(tagMap)
                    val postviewEnabled = repeatingConfig.postviewEnabled
                    var outputConfigMap: Map<Any?, Any?> = HashMap()
                    // Grouped output configurations are built up front only when the session maps
                    // them and the device runs API 35 or later. Otherwise the map stays empty, and
                    // each output is created on its own below.
                    if (session.mapOutputConfigs && Build.VERSION.SDK_INT >= 35) {
                        outputConfigMap = CaptureSession.buildOutputConfigMap(
                            CaptureSession.groupOutputConfigs(sessionConfig.outputConfigs),
                            session.configuredSurfaceMap
                        )
                    }
                    val outputConfigurations = ArrayList<OutputConfigurationCompat?>()
                    val physicalCameraIdOption = Camera2ImplConfig.SESSION_PHYSICAL_CAMERA_ID_OPTION
                    val physicalCameraId =
                        (configWrapper.config as ReadableConfig).retrieveOption(physicalCameraIdOption, null) as String?
                    @Suppress("UNCHECKED_CAST")
                    for (outputConfig in sessionConfig.outputConfigs as List<SessionConfig.OutputConfig>) {
                        var outputConfiguration: OutputConfigurationCompat?
                        if (session.mapOutputConfigs && Build.VERSION.SDK_INT >= 35) {
                            outputConfiguration = outputConfigMap[outputConfig] as OutputConfigurationCompat?
                        } else {
                            outputConfiguration = null
                        }
                        // An output not found in the map, or any output when mapping is off, gets
                        // its own configuration for the physical camera id, which may be null.
                        if (outputConfiguration == null) {
                            outputConfiguration = session.createOutputConfiguration(outputConfig, session.configuredSurfaceMap, physicalCameraId)
                            // A stream use case is applied only to configurations created here.
                            // Ones taken from the map keep what they were built with.
                            if (session.streamUseCaseMap.containsKey(outputConfig.surface)) {
                                val streamUseCase = session.streamUseCaseMap.get(outputConfig.surface) as Long
                                outputConfiguration.impl.setStreamUseCase(streamUseCase)
                            }
                        }
                        outputConfigurations.add(outputConfiguration)
                    }
                    val sessionOutputs = CaptureSession.toOutputConfigurations(outputConfigurations)
                    val opener = session.opener
                    // The opener's state callback is replaced before opening, so session events
                    // reach the combined callback.
                    opener.stateCallback = combinedCallback
                    // Only configured and configure-failed are forwarded, and each passes the
                    // opener instead of the platform session it receives.
                    val callbackAdapter = object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(captureSession: CameraCaptureSession) {
                            opener.onConfigured(opener)
                        }

                        override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                            opener.onConfigureFailed(opener)
                        }
                    }
                    val executor = opener.executor
                    // The session configuration delivers its callbacks on the opener's executor.
                    val sessionConfiguration = SessionConfigurationCompat(sessionOutputs, executor, callbackAdapter)
                    // template 5 is the zero-shutter-lag template, which needs the reprocessing input
                    if (sessionConfig.repeatingCaptureConfig.templateType == 5) {
                        val inputConfiguration = sessionConfig.inputConfiguration
                        if (inputConfiguration != null) {
                            val inputCompat = InputConfigurationCompat.wrap(inputConfiguration)
                            sessionConfiguration.impl.setInputConfiguration(inputCompat)
                        }
                    }
                    // Session parameters come from a request built without a target, using the
                    // copied repeating config plus the session's request overrides. A
                    // CameraAccessException aborts the open with a failed future, while a null
                    // request just leaves the parameters unset.
                    try {
                        val requestSurfaces = ArrayList(surfaces)
                        val options = OptionsBundle.from(optionsBundle)
                        val requestCallbacks = ArrayList(captureCallbacks)
                        TagBundle.emptyBundle()
                        val copiedTags = ArrayMap<String, Any?>()
                        @Suppress("UNCHECKED_CAST")
                        for (key in mutableTags.tagMap.keys as Set<String>) {
                            copiedTags.put(key, mutableTags.tagMap.get(key))
                        }
                        val tags = TagBundle(copiedTags)
                        val request = Camera2CaptureRequestBuilder.buildWithoutTarget(
                            CaptureConfig(requestSurfaces, options, templateType, postviewEnabled, requestCallbacks, useRepeatingSurface, tags, null),
                            device,
                            session.requestOverrides
                        )
                        if (request != null) {
                            sessionConfiguration.impl.setSessionParameters(request)
                        }
                    } catch (e: CameraAccessException) {
                        return Futures.immediateFailedFuture(e)
                    }
                    // The open also receives configuredSurfaces, the list whose order the surface
                    // map was built from.
                    return session.opener.openCaptureSession(device, sessionConfiguration, session.configuredSurfaces)
                }
                if (ordinal != 4) {
                    val message = "openCaptureSession() not execute in state: " + session.state
                    return Futures.immediateFailedFuture(CancellationException(message))
                }
            }
            val message = "openCaptureSession() should not be possible in state: " + session.state
            return Futures.immediateFailedFuture(IllegalStateException(message))
        }
    }

    /**
     * Critical-section body: stores the event in the event store, then schedules the context's
     * upload as attempt 1. It has no result, so it returns null.
     */
    override fun execute(): Any? {
        val scheduler = first as DefaultScheduler
        val eventStore = scheduler.eventStore
        val event = third as EventInternal
        val transportContext = second as TransportContext
        // The event is persisted before the upload is scheduled, so it is already in the store
        // when scheduling happens. A throw from persist skips scheduling and reaches the catch in
        // ActionRunnable kind 0.
        eventStore.persist(transportContext, event)
        scheduler.workScheduler.schedule(transportContext, 1)
        return null
    }

    /**
     * The view's active stream-state observer is cleared, and moved to IDLE, only if it is still
     * the one in slot two; either way, that observer is then detached.
     */
    override fun onSurfaceNotInUse() {
        val streamState = (first as PreviewView).mActiveStreamStateObserver
        var currentStreamState: PreviewStreamStateObserver
        // A failed compare-and-set is retried only while the reference still holds this observer.
        // If another observer has been installed, the loop stops without touching it.
        do {
            currentStreamState = second as PreviewStreamStateObserver
            if (streamState.compareAndSet(currentStreamState, null)) {
                currentStreamState.updatePreviewStreamState(PreviewView.StreamState.IDLE)
                break
            }
        } while (streamState.get() === currentStreamState)

        // Any pending flow future is cancelled without interrupting and then dropped from the
        // observer.
        val jobFuture = currentStreamState.mFlowFuture
        if (jobFuture != null) {
            jobFuture.cancel(false)
            currentStreamState.mFlowFuture = null
        }

        (third as CameraInternal).getCameraState().removeObserver(currentStreamState)
    }

    /**
     * Kind 11 mirrors a task into a completion source, kind 12 activates a fetched config, and
     * every other kind opens the realtime config connection.
     */
    override fun then(task: Task<Any?>): Any? {
        var url: URL? = null

        when (kind) {
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val taskCompletionSource = first as TaskCompletionSource<Any?>
                // The trySet calls leave the source unchanged if it was already completed, so a
                // late task cannot overwrite an earlier result.
                if (task.isSuccessful) {
                    taskCompletionSource.trySetResult(task.result)
                } else {
                    if (task.exception != null) {
                        taskCompletionSource.trySetException(task.exception!!)
                    } else {
                        val isCancelled = (second as AtomicBoolean).getAndSet(true)
                        if (isCancelled) {
                            (third as CancellationTokenSource).cancel()
                        }
                    }
                }
                // The returned task always holds a null result; the real outcome travels through
                // the completion source.
                return Tasks.forResult<Any?>(null)
            }
            // Returns false when the fetch failed, produced nothing, or matches the active
            // container's fetch time. Only a changed container is activated.
            12 -> {
                val config = first as FirebaseRemoteConfig
                val fetchedTask = second as Task<*>
                if (fetchedTask.isSuccessful && fetchedTask.result != null) {
                    val currentContainer = fetchedTask.result as ConfigContainer

                    val activeTask = third as Task<*>
                    // If the active task failed, its container is ignored and the fetched one is
                    // activated.
                    if (activeTask.isSuccessful) {
                        val lastContainer = activeTask.result as ConfigContainer?
                        if (lastContainer != null && currentContainer.fetchTime.equals(lastContainer.fetchTime)) {
                            return Tasks.forResult<Any?>(false)
                        }
                    }
                    // Activation writes the container to the activated cache, then runs
                    // updateActivatedConfigs on the config's executor with that write's task, and
                    // this call returns the resulting task. Example: fetch times 100 and 100
                    // return false above, while 100 and 90 reach this line.
                    return config.activatedConfigsCache.put(currentContainer)
                        .continueWith(config.executor, Continuation { config.updateActivatedConfigs(it) })
                }
                return Tasks.forResult<Any?>(false)
            }
            else -> {
                val httpClient = first as ConfigRealtimeHttpClient
                val tokenTask = second as Task<*>
                // Token and installation-id failures are checked in that order, and each becomes a
                // client exception with the failed task's exception as its cause.
                if (!tokenTask.isSuccessful) {
                    return Tasks.forException<Any?>(FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for config update listener connection.", tokenTask.exception))
                }
                val installationIdTask = third as Task<*>
                if (!(installationIdTask.isSuccessful)) {
                    return Tasks.forException<Any?>(FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for config update listener connection.", installationIdTask.exception))
                }

                val connection: HttpURLConnection
                try {
                    try {
                        // The URL is built from the client's namespace.
                        url = URL(httpClient.getRealtimeURL(httpClient.namespace))
                    } catch (e: MalformedURLException) {
                        android.util.Log.e("FirebaseRemoteConfig", "URL is malformed")
                    }

                    // openConnection does not connect. The connection object gets the installation
                    // id and auth token as request parameters and is returned for the caller to
                    // use, and an IOException here becomes a failed task.
                    connection = url!!.openConnection() as HttpURLConnection
                    val authToken = (tokenTask.result as InstallationTokenResult).getToken()
                    httpClient.setRequestParams(connection, installationIdTask.result as String?, authToken)
                } catch (e: IOException) {
                    return Tasks.forException<Any?>(FirebaseRemoteConfigClientException("Failed to open HTTP stream connection", e))
                }
                return Tasks.forResult<Any?>(connection)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        val task = second as Task<*>
        val subscriber = third as RolloutsStateSubscriber
        val configContainer = result as ConfigContainer?
        val handler = first as RolloutsStateSubscriptionsHandler

        // The subscriber is notified on the handler's executor only when the task holds a container.
        // FirebaseRemoteConfigException is logged, not rethrown, so later updates are still
        // delivered.
        try {
            val containerNotNull = task.result as ConfigContainer?
            if (containerNotNull != null) {
                // The rollouts state is computed on the calling thread, and only the subscriber
                // call is posted to the executor.
                val rState = handler.rolloutsStateFactory.getActiveRolloutsState(containerNotNull)
                val executor = handler.executor
                executor.execute { subscriber.onRolloutsStateChanged(rState) }
            }
        } catch (e: FirebaseRemoteConfigException) {
            val tag = "FirebaseRemoteConfig"
            val msg = "Exception publishing RolloutsState to subscriber. Continuing to listen for changes."
            android.util.Log.w(tag, msg, e)
        }

    }

    /**
     * Turns a review-info request into a yes or no result. True means the review flow was
     * launched, not that it finished, because it is set right after launchReviewFlow returns.
     */
    override fun onComplete(task: Task<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val reviewResult = second as bolts.TaskCompletionSource<Boolean>
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            val activity = first as SummaryActivity
            // Without a usable activity, the flow is not launched and the result is false.
            val act = activity.getSafeActivity()
            if (act == null) {
                reviewResult.trySetResult(false)
            } else {
                val reviewManager = third as ReviewManager
                (reviewManager.launchReviewFlow(act, reviewInfo) as Task<Any?>).addOnCompleteListener(CallbackDispatcher(17, activity))
                // CallbackDispatcher kind 17 handles the flow's completion with the activity, and
                // this result does not wait for it.
                reviewResult.trySetResult(true)
                return
            }
        } else {
            // A failed request is recorded to Crashlytics when it carries an exception, and it
            // gives false either way.
            val exception = task.exception
            if (exception != null) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
            reviewResult.trySetResult(false)
        }
    }

    /**
     * The returned value is the debug tag CallbackToFutureAdapter shows for the future. Kinds 1,
     * 4, 5 and 6 return strings, and every other kind returns the launched Job.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            1 -> {
                val future = first as ListenableFuture<*>
                // Cancelling the completer runs TaskRunnable kind 6 with the source future on the
                // sequential executor.
                val cancelRunnable = TaskRunnable(6, future)
                val executor = second as SequentialExecutor
                completer.addCancellationListener(cancelRunnable, executor)
                // The source future's success or failure is copied into the completer on that same
                // executor.
                val callback = object : FutureCallback<Any?> {
                    override fun onSuccess(result: Any?) {
                        completer.set(result)
                    }

                    override fun onFailure(t: Throwable) {
                        completer.setException(t)
                    }
                }
                @Suppress("UNCHECKED_CAST")
                Futures.addCallback(future as ListenableFuture<Any?>, callback, executor)
                return "surfaceList[" + (third as List<*>) + "]"
            }
            4 -> {
                val renderer = first as DefaultSurfaceProcessor
                // Renderer setup is posted through executeSafely, with TaskRunnable kind 19 as its
                // second argument, and ActionRunnable kind 1 settles the completer.
                renderer.executeSafely(ActionRunnable(renderer, second as DynamicRange, third as Map<*, *>, completer, 1), TaskRunnable(19, null))
                return "Init GlRenderer"
            }
            5 -> {
                val renderer = first as DualSurfaceProcessor
                // This is the same as kind 4, but for the dual processor through ActionRunnable
                // kind 2.
                renderer.executeSafely(ActionRunnable(renderer, second as DynamicRange, third as Map<*, *>, completer, 2), TaskRunnable(19, null))
                return "Init GlRenderer"
            }
            6 -> {
                val cameraControl = second as CameraControlInternal
                // The first completed or failed capture settles the future; later callbacks have
                // no effect, since a completer settles only once.
                val captureCallback = object : CameraCaptureCallback() {
                    override fun onCaptureCompleted(captureConfigId: Int, result: TotalCaptureResult) {
                        completer.set(result)
                    }

                    override fun onCaptureFailed(captureConfigId: Int) {
                        completer.setException(IllegalStateException("Capture request failed"))
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val list = third as ArrayList<Any?>
                // The callback is also added to the list in slot three before registration, so the
                // caller holds a reference to it.
                list.add(captureCallback)
                // It is registered with a direct executor, so the completer is set on whichever
                // thread delivers the capture result.
                cameraControl.addSessionCaptureCallback(CameraXExecutors.directExecutor(), captureCallback)
                return "waitForCaptureResult"
            }
            else -> {
                // The Job is looked up from the context by its key and is null if the context has
                // none. Cancelling the completer runs TaskRunnable kind 19 with it directly.
                val jobKey = Job
                val coroutineContext = first as CoroutineContext
                val job = coroutineContext[jobKey] as Job?
                completer.addCancellationListener(TaskRunnable(19, job), DirectExecutor.INSTANCE)
                val scope = CoroutineScope(coroutineContext)
                @Suppress("UNCHECKED_CAST")
                val block = third as suspend CoroutineScope.() -> Any?
                return scope.launch(start = second as CoroutineStart) {
                    try {
                        completer.set(block())
                    } catch (cancellation: CancellationException) {
                        completer.setCancelled()
                    } catch (t: Throwable) {
                        completer.setException(t)
                    }
                }
            }
        }
    }
}
