/*
 * Adapts one object to about a dozen callback interfaces from the camera, login, data-transport,
 * Firebase, SQLite, Play Services and accessibility libraries, so a single instance can be handed
 * to any of them. Each interface method casts target to the type it expects and forwards the call.
 * Where one method serves several callers, kind chooses the branch. The class holds no state
 * beyond the two fields set at construction; whatever it changes lives in the target, such as a
 * fragment's flags or an analyzer's session counter. A kind and target that don't match fail with
 * ClassCastException when the callback fires, not when the object is built.
 */
package app.dispatch

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.camera.view.PreviewView
import androidx.credentials.CredentialManagerCallback
import app.camera.CameraCaptureFragment
import app.camera.StateUpdateTask
import androidx.camera.camera2.internal.compat.workaround.RequestMonitor
import androidx.camera.core.ImageAnalysisAbstractAnalyzer
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Logger
import androidx.camera.core.imagecapture.CaptureNode
import androidx.camera.core.imagecapture.ProcessingRequest
import androidx.camera.core.imagecapture.TakePictureManager
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceOutputImpl
import androidx.camera.view.TextureViewImplementation
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.widget.ProfilePictureView
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.log
import com.canhub.cropper.CropImageView.CropResult
import android.view.InputEvent
import android.view.MotionEvent
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import java.util.UUID

/**
 * One object standing in for many callback types; [kind] selects which callback the
 * instance was created for and [target] is the object the callback acts on.
 */
class CallbackDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) :
    CallbackToFutureAdapter.Resolver<Any?>, ImageReaderProxy.OnImageAvailableListener, OnSuccessListener<Any?>,
    AccessibilityViewCommand, AsyncFunction<Any?, Any?>,
    SupportSQLiteOpenHelper.Factory, OnCompleteListener<Any?>, ActivityResultCallback<Any?>, LoginClient.OnCompletedListener,
    ImageRequest.Callback, SynchronizationGuard.CriticalSection<Any?>,
    ComponentFactory<Any?>, Deferred.DeferredHandler<Any?> {

    /**
     * The accessibility command ignores kind, view and arguments. It reports success exactly when
     * the drag handle's attempt to expand or collapse its sheet returns true.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return (target as BottomSheetDragHandleView).expandOrCollapseBottomSheetIfPossible()
    }

    /**
     * As a future-chaining step, kind is ignored and target must be a one-argument function. Its
     * return value is cast to ListenableFuture, so a function that returns anything else fails
     * here with ClassCastException; only the element type goes unchecked.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val function = target as (Any?) -> Any?
        return function.invoke(input) as ListenableFuture<Any?>
    }

    /**
     * Codes 22 and 23 return the store's result and 24 returns null after the uploader call. Any
     * other code casts target to WorkInitializer, so a wrong code fails with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        when (kind) {
            22 -> {
                // Whatever the store returns is handed straight back to the synchronization guard
                // that invoked this critical section.
                return (target as ClientHealthMetricsStore).loadClientMetrics()
            }

            23 -> {
                return (target as EventStore).cleanUp()
            }

            24 -> {
                (target as Uploader).clientHealthMetricsStore.resetClientMetrics()
                return null
            }

            else -> {
                val initializer = target as WorkInitializer
                // Every active TransportContext of the store is scheduled with attempt number 1. An
                // empty result schedules nothing.
                for (context in initializer.store.loadActiveContexts() as Iterable<TransportContext>) {
                    // Attempt number 1 is passed for every context, whatever its earlier history.
                    // With three active contexts, schedule runs three times, in the order the
                    // store returned them.
                    initializer.scheduler.schedule(context, 1)
                }
                return null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        // Code 18 handles a crop result for CameraCaptureFragment. Any other code passes the
        // result to LoginFragment's result callback, so target must then be a Function1.
        when (kind) {
            18 -> {
                val cropResult = result as CropResult
                // The session id is replaced before the error check, so a failed crop also
                // overwrites the fragment's previous id.
                val snapId = "SNAP-" + UUID.randomUUID()
                val fragment = target as CameraCaptureFragment
                fragment.sessionId = snapId
                val error = cropResult.error
                if (error == null) {
                    // A crop without an error but with a null content URI falls through without
                    // clearing flags, decoding or showing an error.
                    val uri = cropResult.uriContent
                    if (uri != null) {
                        // Both flags are cleared before any decoding, so the fragment is no longer
                        // waiting for a crop even when the decode below throws.
                        fragment.awaitingCrop = false
                        fragment.cropDialogShown = false
                        val safeActivity = fragment.getSafeActivity()
                        if (safeActivity != null) {
                            // The state update is posted to the UI thread and skipped when the
                            // fragment has no activity. Decoding continues on the current thread
                            // either way.
                            safeActivity.runOnUiThread(StateUpdateTask(fragment, 0))
                        }
                        val resultCallback = fragment.ocrResultCallback
                        if (resultCallback != null) {
                            // This is set before decoding starts, so the callback takes OCR
                            // replies again (a session that ended turned it off) even if decoding
                            // below throws.
                            resultCallback.active = true
                        }
                        // Loading is turned on before the context and resolver checks, so it is
                        // set even when one of them is null and nothing is decoded.
                        fragment.setLoading(true)
                        val context = fragment.context
                        if (context != null) {
                            val contentResolver = context.contentResolver
                            if (contentResolver != null) {
                                try {
                                    val bitmap: Bitmap
                                    // API 28 and up decode through ImageDecoder. Older versions
                                    // use MediaStore.Images.Media.getBitmap, so the two paths can
                                    // produce bitmaps in different configs.
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        val source: ImageDecoder.Source =
                                            ImageDecoder.createSource(contentResolver, uri)
                                        bitmap = ImageDecoder.decodeBitmap(source)
                                    } else {
                                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                                    }
                                    // ImageDecoder may return a hardware bitmap whose pixels
                                    // software cannot read. Copying to an immutable ARGB_8888
                                    // bitmap gives the image processor one fixed software format,
                                    // whichever decode path ran.
                                    val copy: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                                    fragment.imageProcessor(copy, false, fragment.imageSource)
                                } catch (e: Exception) {
                                    val message = e.message ?: e.toString()
                                    val errorMessage = e.message ?: e.toString()
                                    // The error is always logged and shown. An exception with no
                                    // message is described by its string form.
                                    if (message != null && errorMessage != null) {
                                        val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
                                        crashlytics.log(Log.INFO, "j", "crop failed with error: $message")
                                        fragment.showError(errorMessage)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On a crop error the fragment is marked as not processing and as failed. The
                    // throwable goes to Crashlytics and logcat, and a cancel event with
                    // tab-separated fields is sent to the network client.
                    fragment.isProcessing = false
                    fragment.cropFailed = true
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Log.w("j", "Failed to crop image: " + error.message)
                    PracticeApp.appInstance.networkClient.detailedLog(
                        LogActivityTypes.Practice,
                        "ClickedFeature",
                        "Solver\tImageDialog\tCancelChoose"
                    )
                }
            }

            else -> {
                (target as Function1<Any?, Any?>).invoke(result as ActivityResult)
            }
        }
    }

    /**
     * For Firebase component registration, kind and container are ignored and the prebuilt target
     * is returned as the instance, so every request gets the same object.
     */
    override fun create(container: ComponentContainer?): Any? {
        return target
    }

    /**
     * Builds an open helper for the Context held in target. A missing callback throws first. A
     * null or empty name throws next, so a name of "" fails the length check before any helper
     * exists.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val callback = configuration.callback
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        val name = configuration.name
        if (name == null || name.length == 0) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
            )
        }
        // Configuration that keeps the database in the no-backup directory
        SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true)
        // The helper is returned without opening the database. The file is only created or opened
        // when a readable or writable database is first requested from it.
        return FrameworkSQLiteOpenHelper(context, name, callback, true, true)
    }

    override fun handle(provider: Provider<Any?>) {
        val logger = com.google.firebase.crashlytics.internal.Logger.getLogger()
        // Runs once the deferred dependency is available. Code 28 stores the native component in
        // the proxy, and any other code registers target as a remote-config listener.
        when (kind) {
            28 -> {
                val proxy = target as CrashlyticsNativeComponentDeferredProxy
                logger.canLog(3)
                // provider.get() is only called inside this handler, which runs once the deferred
                // dependency is available, so it is not called before the dependency exists.
                val component = provider.get() as CrashlyticsNativeComponent
                // Storing the component in the proxy's reference lets code that later reads the
                // proxy use the native component.
                proxy.availableNativeComponent.set(component)
            }

            else -> {
                (provider.get() as FirebaseRemoteConfigInterop).registerRolloutsStateSubscriber("firebase", target as CrashlyticsRemoteConfigListener)
                logger.canLog(3)
            }
        }
    }

    /**
     * Code 1 ends the analyzer's session and discards the reader's result. Every other code treats
     * target as a CaptureResultContainer.
     */
    override fun onImageAvailable(reader: ImageReaderProxy) {
        when (kind) {
            1 -> {
                val analyzer = target as ImageAnalysisAbstractAnalyzer
                // The increment happens under the analyzer's lock, so it never interleaves with
                // other code that holds that same lock.
                synchronized(analyzer.lock) {
                    analyzer.currentSessionId++
                }
                // The reader's image is discarded only after the session id has changed.
                analyzer.discardResult(reader)
            }

            else -> {
                val container = target as CaptureNode
                try {
                    // acquireLatestImage returns the newest queued image or null. When it returns
                    // null and a request is in flight, that request receives an
                    // ERROR_CAPTURE_FAILED error carrying its own request id.
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        container.onImageProxyAvailable(image)
                    } else {
                        // With no current request, a missing image is silently ignored.
                        val pending = container.mCurrentRequest as ProcessingRequest?
                        if (pending != null) {
                            val captureId = pending.requestId
                            val exception = ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "Failed to acquire latest image", null)
                            container.sendCaptureError(TakePictureManager.CaptureError.of(captureId, exception))
                        }
                    }
                } catch (e: IllegalStateException) {
                    // An IllegalStateException from the reader, such as when too many images are
                    // already acquired, is reported like a null image, but the exception is kept
                    // as the cause.
                    val pending = container.mCurrentRequest as ProcessingRequest?
                    if (pending != null) {
                        val exception = ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "Failed to acquire latest image", e)
                        container.sendCaptureError(TakePictureManager.CaptureError.of(pending.requestId, exception))
                    }
                }
            }
        }
    }

    /**
     * Turns an IME commitContent call into a receive-content request on the edit text held in
     * target. It returns true only when performReceiveContent gives back null, meaning the view
     * consumed all of the content.
     */
    fun commitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        var extras = opts
        // Flag bit 1 asks for a read grant on the content URI. On API 25 and up the permission is
        // requested first, and a failure aborts with false before anything is delivered.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContentInfo.mImpl as InputContentInfoCompat.InputContentInfoCompatImpl).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val parcelable = (inputContentInfo.mImpl as InputContentInfoCompat.InputContentInfoCompatImpl).inputContentInfo as Parcelable
            // The caller's Bundle is copied rather than modified before the framework
            // InputContentInfo is added under the extras key.
            extras = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val content = inputContentInfo.mImpl as InputContentInfoCompat.InputContentInfoCompatImpl
        // The clip holds a single item built from the content URI and is described by the
        // content's description.
        val clip = ClipData(content.description, ClipData.Item(content.contentUri))
        val builder: ContentInfoCompat.BuilderCompat
        // Both branches use source 2, the compat constant for input-method content. API 31 and up
        // use the platform-backed builder, while older versions set the compat builder's fields
        // directly.
        if (sdkInt >= 31) {
            builder = ContentInfoCompat.BuilderCompat31Impl(clip, 2)
        } else {
            val builderImpl = ContentInfoCompat.BuilderCompatImpl()
            builder = builderImpl
            builderImpl.mClip = clip
            builderImpl.mSource = 2
        }
        builder.setLinkUri(content.linkUri)
        builder.setExtras(extras)
        val contentInfo: ContentInfoCompat = builder.build()
        return ViewCompat.performReceiveContent(target as AppCompatEditText, contentInfo) == null
    }

    fun onDataPointCreated(event: InputEvent) {
        val previewView = target as PreviewView
        // Only MotionEvent events are handled. Other events, or a null controller, do
        // nothing.
        if (event is MotionEvent) {
            val controller = previewView.mCameraController
            if (controller != null) {
                // Neither branch acts on the event beyond logging. A detached camera only produces
                // a warning, and the attached case only queries the debug level.
                if (!controller.isCameraAttached()) {
                    Logger.w("CameraController", "Use cases not attached to camera.")
                } else {
                    Logger.isDebugEnabled("CameraController")
                }
            }
        }
    }

    /**
     * Handles completion of the Play Services review flow task.
     */
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            // On success, the prompt request is logged, persistence records that the rating prompt
            // ran for this version, and a Crashlytics breadcrumb is written.
            PracticeApp.appInstance.networkClient.detailedLog(
                LogActivityTypes.Practice,
                "RateUsPromptRequest"
            )
            ((target as SummaryActivity).persistence as Persistence)
                .ratePromptedThisVersion = true
            val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log(Log.INFO, "SUMMARY_PAGE", "Review Flow successful!")
        } else {
            // On failure, only a non-null exception is recorded, so a failed task without one
            // leaves no trace.
            val exception = task.exception
            if (exception != null) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
    }

    /**
     * Hands the image response straight to the profile picture view, ignoring kind.
     */
    override fun onCompleted(response: ImageResponse) {
        (target as ProfilePictureView).processResponse(response)
    }

    override fun onSuccess(result: Any?) {
        // Code 4 goes to the Play Services credential provider. Every other code hands the result
        // to a Function1.
        when (kind) {
            4 -> {
                // The sign-out succeeded: the clear-credential request completes with no value.
                (target as CredentialManagerCallback<Any?, *>).onResult(null)
            }

            // Codes 5, 6 and 7 behave the same as any other non-4 code. Each passes the result
            // unchanged to the function in target and drops its return value.
            5 -> {
                (target as (Any?) -> Any?).invoke(result)
            }

            6 -> {
                (target as (Any?) -> Any?).invoke(result)
            }

            7 -> {
                (target as (Any?) -> Any?).invoke(result)
            }

            else -> {
                (target as (Any?) -> Any?).invoke(result)
            }
        }
    }

    /**
     * The returned string is the debug tag CallbackToFutureAdapter attaches to the future, so it
     * only affects how the future describes itself.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Each branch stores the completer in the held object and returns a descriptive string.
        // Any code other than 0, 9 and 10 casts target to TextureViewImplementation.
        when (kind) {
            0 -> {
                val callback = target as RequestMonitor.RequestCompleteListener
                // The listener keeps the completer and resolves the future later. This method
                // never completes it.
                callback.mStartRequestCompleter = completer
                return "RequestCompleteListener[$callback]"
            }

            9 -> {
                // The completer is stored on the settable surface, and the tag includes the
                // surface's hash code to tell instances apart.
                val holder = target as SurfaceEdge.SettableSurface
                holder.mCompleter = completer
                return "SettableFuture hashCode: " + holder.hashCode()
            }

            // The completer is stored as the surface output's close-future completer.
            10 -> {
                (target as SurfaceOutputImpl).mCloseFutureCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }

            else -> {
                (target as TextureViewImplementation).mNextFrameCompleter.set(completer)
                // This branch stores the completer through mNextFrameCompleter.set and returns a
                // fixed tag for every texture view.
                return "textureViewImpl_waitForNextFrame"
            }
        }
    }

    /**
     * Login completion is forwarded to the fragment, ignoring kind.
     */
    override fun onCompleted(result: LoginClient.Result) {
        (target as LoginFragment).onLoginClientCompleted(result)
    }

    /**
     * Passes value to the function held in target and returns its result.
     */
    fun transform(value: Any?): Any? {
        val function = target as (Any?) -> Any?
        return function.invoke(value)
    }
}
