package app.dispatch2

import adapters.TaskCompleteListener
import cameracore.CameraConfig
import cameracore.CameraSurfaceRequest
import cameracore.EventLogger
import cameracore.TransformationInfo
import cameracore.TransformationInfoListener
import cameraimpl.CameraControlInternal
import cameraimpl.CameraInternal
import cameraimpl.CaptureConfig
import cameraimpl.CompleterCallback
import cameraimpl.DeferrableSurface
import cameraimpl.MutableOptionsBundle
import cameraimpl.MutableTagBundle
import cameraimpl.OptionsBundle
import cameraimpl.OutputConfig
import cameraimpl.ReadableConfig
import cameraimpl.SessionConfig
import cameraimpl.TagBundle
import threading.CameraExecutors
import concurrency.SerialExecutor
import futures.AsyncFunction
import futures.ImmediateFuture
import futures.ListenerRunnable
import capture.CaptureResultCallback
import callbacks.CancelRunnable
import processing.GlRendererImpl
import effects.GlRendererLegacy
import runnables.FallbackRunnable
import rollouts.SubscriberNotifier
import camera2config.Camera2Config
import requests.CaptureRequestBuilder
import camera2.CaptureSessionController
import camera2.SessionCallbackAdapter
import camera2.SessionStateCallback
import camera2.StateCallbackList
import camera2compat.InputConfigurationCompat
import camera2compat.OutputConfigurationCompat
import camera2compat.SessionConfigurationCompat
import concurrentfutures.CancelableFuture
import concurrentfutures.CompleterResolver
import concurrentfutures.ResultCompleter
import coroutinesupport.CoroutineBuilders
import coroutinesupport.JobHandle
import coroutinesupport.JobKey
import work.CompleterBlock
import suspendlambdas.SuspendBlock
import holders.ConfigWrapper
import androidx.lifecycle.MutableLiveData
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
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
) : SynchronizationGuard.CriticalSection<Any?>, CompleterResolver, OnSuccessListener<Any?>, TransformationInfoListener,
    OnCompleteListener<Any?>, Continuation<Any?, Any?>, AsyncFunction {

    /**
     * Kind 1 is the surface-list completer used by attachCompleter.
     */
    constructor(future: CancelableFuture, executor: SerialExecutor, list: List<*>) : this(future, executor, list, 1)

    /**
     * Kind 9 matches no named branch in attachCompleter, so it falls to the coroutine launch
     * there.
     */
    constructor(context: CoroutineContext, start: CoroutineStart, function: Function2<*, *, *>) :
        this(context, start, function as SuspendBlock, 9)

    override fun onTransformationInfoUpdate(info: TransformationInfo) {
        val listener = first as androidx.camera.view.c_2
        Objects.toString(info)
        EventLogger.debug("PreviewView")
        // A lens facing of 0 sets the front-camera flag stored in transform.f.
        val isFrontCamera = (second as CameraInternal).getCameraInfo().getLensFacing() == 0
        val previewView = listener.d
        val transform = previewView.n
        val resolution = (third as CameraSurfaceRequest).resolution
        Objects.toString(info)
        Objects.toString(resolution)
        EventLogger.debug("PreviewTransform")
        transform.b = info.cropRect
        transform.c = info.rotationDegrees
        transform.e = info.targetRotation
        // Read back after assignment so the check below uses the value stored in the transform.
        val targetRotation = transform.e
        transform.a = resolution
        transform.f = isFrontCamera
        transform.g = info.hasCameraTransform
        transform.d = info.sensorToBufferTransform
        // -1 means no target rotation is known
        if (targetRotation != -1) {
            // v ends up false only when a target rotation is known and the implementation is
            // missing or is not an e_2.
            val implementation = previewView.e
            if (implementation == null || implementation !is androidx.camera.view.e_2) {
                previewView.v = false
            } else {
                previewView.v = true
            }
        } else {
            previewView.v = true
        }
        // Called only after every transform field is set, so it sees the complete update.
        previewView.b()
    }

    /**
     * Runs with the resolved surface list. Holding session.lock keeps the state from changing
     * between the check and the move to OPENING. States 0, 1 and 4 fail with
     * IllegalStateException, state 2 opens the session, and any other state fails with
     * CancellationException.
     */
    override fun apply(obj: Any?): ListenableFuture<*> {
        val session = first as CaptureSessionController
        val sessionConfig = second as SessionConfig
        val device = third as CameraDevice
        val surfaceList = obj as List<*>
        synchronized(session.lock) {
            val ordinal = session.state.ordinal
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2) {
                    // Cleared first so no pairing from an earlier open survives. Surfaces pair by
                    // index: configuredSurfaces[i] gets surfaceList[i], so surfaceList must not be
                    // longer than configuredSurfaces.
                    session.configuredSurfaceMap.clear()
                    for (index in 0 until surfaceList.size) {
                        session.configuredSurfaceMap.put(session.configuredSurfaces.get(index) as DeferrableSurface, surfaceList[index] as Surface)
                    }
                    // Set before the open call, inside the lock, so a second call sees OPENING and
                    // is refused.
                    session.state = State.OPENING
                    EventLogger.debug("CaptureSession")
                    val stateCallback = session.stateCallback
                    val sessionStateCallbacks = sessionConfig.sessionStateCallbacks
                    // The session's own state callback comes first, followed by the config's
                    // callbacks wrapped as one.
                    val callbacks = Arrays.asList<SessionStateCallback>(stateCallback, StateCallbackList(1, sessionStateCallbacks))
                    val combinedCallback = StateCallbackList(2, callbacks)
                    val repeatingConfig = sessionConfig.repeatingCaptureConfig
                    val implementationOptions = repeatingConfig.implementationOptions
                    val configWrapper: ConfigWrapper = Camera2Config(8, implementationOptions)
                    val surfaces = HashSet<DeferrableSurface>()
                    MutableOptionsBundle.create()
                    val captureCallbacks = ArrayList<Any?>()
                    MutableTagBundle.create()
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
                    // Only on API 35+ with mapOutputConfigs set are the outputs built as groups up
                    // front. Any output missing from that map is created one by one below.
                    if (session.mapOutputConfigs && Build.VERSION.SDK_INT >= 35) {
                        outputConfigMap = CaptureSessionController.buildOutputConfigMap(
                            CaptureSessionController.groupOutputConfigs(sessionConfig.outputConfigs),
                            session.configuredSurfaceMap
                        )
                    }
                    val outputConfigurations = ArrayList<OutputConfigurationCompat?>()
                    val physicalCameraIdOption = Camera2Config.PHYSICAL_CAMERA_ID_OPTION
                    val physicalCameraId =
                        (configWrapper.config as ReadableConfig).retrieveOption(physicalCameraIdOption, null) as String?
                    @Suppress("UNCHECKED_CAST")
                    for (outputConfig in sessionConfig.outputConfigs as ArrayList<OutputConfig>) {
                        var outputConfiguration: OutputConfigurationCompat?
                        if (session.mapOutputConfigs && Build.VERSION.SDK_INT >= 35) {
                            outputConfiguration = outputConfigMap[outputConfig] as OutputConfigurationCompat?
                        } else {
                            outputConfiguration = null
                        }
                        if (outputConfiguration == null) {
                            outputConfiguration = session.createOutputConfiguration(outputConfig, session.configuredSurfaceMap, physicalCameraId)
                            // The stream use case is applied only to configurations created here,
                            // never to the grouped ones from the map.
                            if (session.streamUseCaseMap.containsKey(outputConfig.surface)) {
                                val streamUseCase = session.streamUseCaseMap.get(outputConfig.surface) as Long
                                outputConfiguration.impl.setStreamUseCase(streamUseCase)
                            }
                        }
                        outputConfigurations.add(outputConfiguration)
                    }
                    val sessionOutputs = CaptureSessionController.toOutputConfigurations(outputConfigurations)
                    val opener = session.opener
                    opener.stateCallback = combinedCallback
                    val callbackAdapter = SessionCallbackAdapter(1, opener)
                    val executor = opener.executor
                    val sessionConfiguration = SessionConfigurationCompat(sessionOutputs, executor, callbackAdapter)
                    // template 5 is the zero-shutter-lag template, which needs the reprocessing input
                    if (sessionConfig.repeatingCaptureConfig.templateType == 5) {
                        // Without an input configuration, a template-5 session is still built,
                        // just without an input.
                        val inputConfiguration = sessionConfig.inputConfiguration
                        if (inputConfiguration != null) {
                            val inputCompat = InputConfigurationCompat.wrap(inputConfiguration)
                            sessionConfiguration.impl.setInputConfiguration(inputCompat)
                        }
                    }
                    try {
                        val requestSurfaces = ArrayList(surfaces)
                        val options = OptionsBundle.copyOf(optionsBundle)
                        val requestCallbacks = ArrayList(captureCallbacks)
                        TagBundle.EMPTY
                        // The tags are copied into a new map so the request's bundle does not
                        // share the repeating config's map.
                        val copiedTags = ArrayMap<String, Any?>()
                        @Suppress("UNCHECKED_CAST")
                        for (key in mutableTags.tagMap.keys as Set<String>) {
                            copiedTags.put(key, mutableTags.tagMap.get(key))
                        }
                        val tags = TagBundle(copiedTags)
                        val request = CaptureRequestBuilder.build(
                            CaptureConfig(requestSurfaces, options, templateType, postviewEnabled, requestCallbacks, useRepeatingSurface, tags, null),
                            device,
                            session.requestOverrides
                        )
                        // A null request leaves the session parameters unset. The session still
                        // opens.
                        if (request != null) {
                            sessionConfiguration.impl.setSessionParameters(request)
                        }
                    } catch (e: CameraAccessException) {
                        // A CameraAccessException while building parameters becomes a failed
                        // future instead of propagating out of the locked block.
                        return ImmediateFuture(1, e)
                    }
                    return session.opener.openCaptureSession(device, sessionConfiguration, session.configuredSurfaces)
                }
                if (ordinal != 4) {
                    val message = "openCaptureSession() not execute in state: " + session.state
                    return ImmediateFuture(1, CancellationException(message))
                }
            }
            val message = "openCaptureSession() should not be possible in state: " + session.state
            return ImmediateFuture(1, IllegalStateException(message))
        }
    }

    /**
     * Critical-section body: stores the event through d.V, then calls scheduler.a.a with the
     * context and 1. It has no result, so it returns null.
     */
    override fun b(): Any? {
        val scheduler = first as DefaultScheduler
        val eventStore = scheduler.d
        val event = third as EventInternal
        val transportContext = second as TransportContext
        eventStore.V(transportContext, event)
        scheduler.a.a(transportContext, 1)
        return null
    }

    fun releaseStream() {
        val streamState = (first as androidx.camera.view.c_2).d.g0
        var currentStreamState: androidx.camera.view.a_2
        // The holder is cleared only if it still holds the state in second, and IDLE is reported
        // only then. The loop stops once another value has replaced it. The job and observer
        // cleanup below runs in either case.
        do {
            currentStreamState = second as androidx.camera.view.a_2
            if (streamState.compareAndSet(currentStreamState, null)) {
                currentStreamState.a(PreviewView.StreamState.IDLE)
                break
            }
        } while (streamState.get() === currentStreamState)

        val jobFuture = currentStreamState.v
        if (jobFuture != null) {
            // cancel(false) does not interrupt a job that is already running.
            jobFuture.cancel(false)
            currentStreamState.v = null
        }

        (third as CameraInternal).getCameraState().removeObserver(currentStreamState)
    }

    override fun k(task: Task<Any?>): Any? {
        var url: URL? = null

        when (kind) {
            // A successful task passes its result on, and a failed task passes its exception on.
            // For a cancelled task, the flag's earlier value decides: the first such call only
            // sets the flag, and later ones cancel the token source. This branch always returns a
            // completed task holding null.
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val taskCompletionSource = first as TaskCompletionSource<Any?>
                if (task.p()) {
                    taskCompletionSource.d(task.l())
                } else {
                    if (task.k() != null) {
                        taskCompletionSource.c(task.k())
                    } else {
                        val isCancelled = (second as AtomicBoolean).getAndSet(true)
                        if (isCancelled) {
                            (third as CancellationTokenSource).a()
                        }
                    }
                }
                return Tasks.e<Any?>(null)
            }
            // Returns false when the fetch failed, produced nothing, or matches the active
            // container's c. Only a changed container is activated.
            12 -> {
                val config = first as FirebaseRemoteConfig
                val fetchedTask = second as Task<*>
                if (fetchedTask.p() && fetchedTask.l() != null) {
                    val currentContainer = fetchedTask.l() as ConfigContainer

                    val activeTask = third as Task<*>
                    if (activeTask.p()) {
                        val lastContainer = activeTask.l() as ConfigContainer?
                        if (lastContainer != null && currentContainer.c.equals(lastContainer.c)) {
                            return Tasks.e<Any?>(false)
                        }
                    }
                    return config.d.d(currentContainer).h(config.b, com.google.firebase.remoteconfig.a_2(config))
                }
                return Tasks.e<Any?>(false)
            }
            else -> {
                val httpClient = first as ConfigRealtimeHttpClient
                val tokenTask = second as Task<*>
                // Both the auth token and the installation ID must have succeeded before a
                // connection is attempted. Each failure is wrapped with its task's exception.
                if (!tokenTask.p()) {
                    return Tasks.d<Any?>(FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for config update listener connection.", tokenTask.k()))
                }
                val installationIdTask = third as Task<*>
                if (!(installationIdTask.p())) {
                    return Tasks.d<Any?>(FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for config update listener connection.", installationIdTask.k()))
                }

                val connection: HttpURLConnection
                try {
                    try {
                        url = URL(httpClient.c(httpClient.l))
                    } catch (e: MalformedURLException) {
                        android.util.Log.e("FirebaseRemoteConfig", "URL is malformed")
                    }

                    connection = url!!.openConnection() as HttpURLConnection
                    val authToken = (tokenTask.l() as InstallationTokenResult).a()
                    httpClient.i(connection, installationIdTask.l() as String?, authToken)
                } catch (e: IOException) {
                    return Tasks.d<Any?>(FirebaseRemoteConfigClientException("Failed to open HTTP stream connection", e))
                }
                return Tasks.e<Any?>(connection)
            }
        }
    }

    override fun onSuccess(p0: Any?) {
        val task = second as Task<*>
        val subscriber = third as RolloutsStateSubscriber
        val configContainer = p0 as ConfigContainer?
        val handler = first as RolloutsStateSubscriptionsHandler

        // The subscriber is notified on handler.c only when the task holds a container.
        // FirebaseRemoteConfigException is logged, not rethrown, so later updates are still
        // delivered.
        try {
            val containerNotNull = task.l() as ConfigContainer?
            if (containerNotNull != null) {
                val rState = handler.b.a(containerNotNull)
                val executor = handler.c
                executor.execute(SubscriberNotifier(subscriber, rState, 1))
            }
        } catch (e: FirebaseRemoteConfigException) {
            val tag = "FirebaseRemoteConfig"
            val msg = "Exception publishing RolloutsState to subscriber. Continuing to listen for changes."
            android.util.Log.w(tag, msg, e)
        }

    }

    /**
     * The holder gets true only once the review flow has been launched. A lost activity or a
     * failed task gives false, and a failure's exception is also reported to Crashlytics.
     */
    override fun onComplete(task: Task<Any?>) {
        val reviewResult = second as MutableLiveData<Boolean>
        if (task.p()) {
            val reviewInfo = task.l() as ReviewInfo
            val activity = first as SummaryActivity
            val act = activity.getSafeActivity()
            if (act == null) {
                reviewResult.postValue(false)
            } else {
                val zzd = third as ReviewManager
                zzd.launchReviewFlow(act, reviewInfo).addOnCompleteListener(TaskCompleteListener(17, activity))
                reviewResult.postValue(true)
                return
            }
        } else {
            val exception = task.k()
            if (exception != null) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
            reviewResult.postValue(false)
        }
    }

    /**
     * The returned string labels the completer. For the coroutine kind, the launched job is
     * returned instead.
     */
    override fun attachCompleter(completer: ResultCompleter): Any? {
        when (kind) {
            1 -> {
                val future = first as CancelableFuture
                // Cancelling the completer cancels the future, and the future's completion is
                // forwarded to the completer on the same serial executor.
                val cancelRunnable = CancelRunnable(6, future)
                val executor = second as SerialExecutor
                completer.addCancellationListener(cancelRunnable, executor)
                val callback = CompleterCallback(completer, 0)
                future.addListener(ListenerRunnable(0, future, callback), executor)
                return "surfaceList[" + (third as List<*>) + "]"
            }
            4 -> {
                val renderer = first as GlRendererImpl
                renderer.executeSafely(ActionRunnable(renderer, second as CameraConfig, third as Map<*, *>, completer, 1), FallbackRunnable(19))
                return "Init GlRenderer"
            }
            5 -> {
                val renderer = first as GlRendererLegacy
                renderer.executeSafely(ActionRunnable(renderer, second as CameraConfig, third as Map<*, *>, completer, 2), FallbackRunnable(19))
                return "Init GlRenderer"
            }
            6 -> {
                val cameraControl = second as CameraControlInternal
                val captureCallback = CaptureResultCallback(completer, cameraControl)
                @Suppress("UNCHECKED_CAST")
                val list = third as ArrayList<Any?>
                // The callback is added to the list before it is registered, so the list already
                // holds it when results start arriving. It runs on the direct executor, on
                // whichever thread delivers the result.
                list.add(captureCallback)
                cameraControl.addSessionCaptureCallback(CameraExecutors.directExecutor(), captureCallback)
                return "waitForCaptureResult"
            }
            else -> {
                val jobKey = JobKey.INSTANCE
                val coroutineContext = first as CoroutineContext
                val job = coroutineContext.d(jobKey) as JobHandle
                // Cancelling the completer cancels the job taken from the context. The block
                // completes the completer when it finishes.
                completer.addCancellationListener(CancelRunnable(19, job), DirectExecutor.INSTANCE)
                val scope = CoroutineBuilders.createScope(coroutineContext)
                val block = CompleterBlock((third as SuspendBlock) as Function2<*, *, *>, completer, null)
                return CoroutineBuilders.launch(scope, null, second as CoroutineStart, block, 1)
            }
        }
    }
}
