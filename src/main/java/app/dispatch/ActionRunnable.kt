package app.dispatch

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.C0_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.q0_2
import androidx.fragment.app.x0_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.impl.WorkDatabase
import app.dispatch2.MultiCallback
import camera2.CameraControlSession
import camera2.CapturePipeline
import camerastate.CaptureEventCallback
import camerastate.StateObserver
import capture.CaptureProcessCallback
import capture.CoreUtils
import capture.PhotoCapture
import capture.SurfaceRequestHandle
import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFd1iSDK
import com.appsflyer.internal.AFi1eSDK
import com.appsflyer.internal.AFj1uSDK
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.`CameraUtil$takePhoto$1`
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.ui.keypad.`OnVeryLongClickListenerKt$setOnVeryLongClickListener$1`
import emoji.EmojiCompatLoader
import emoji.EmojiFontConfig
import emoji.LoaderCallbackAdapter
import fonts.ActivityResultParser
import functions.FunctionObject
import futures.CancelableFuture
import futures.ResultCompleter
import legacy.GlRendererLegacy
import loader.EmojiLoaderCallback
import logging.LogManager
import model.CameraPipeline
import model.FullScreenPromptResult
import model.GenerationalId
import model.SpecDao
import model.ValueHolder
import renderer.GlRendererImpl
import renderer.ResourceReleaser
import results.CaptureResultSnapshot
import screens.ProgressScreen
import sql.SqlQuery
import tasks.TaskBlock
import views.SurfaceRequestCallback
import views.ViewTaskRunnable
import work.Event
import work.EventDispatcher
import work.ExecutionListener
import work.TypefaceRequest
import work.WorkController
import work.WorkIds
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the captured [target], [argument] and [payload].
 */
class ActionRunnable : Runnable {

    val kind: Int
    val target: Any?
    val payload: Any?
    val argument: Any?

    constructor(target: EventDispatcher, payload: CancelableFuture, argument: TypefaceRequest) {
        // This constructor always produces kind 9, so run() treats target as the dispatcher,
        // payload as the future and argument as the request.
        kind = 9
        this.target = target
        this.payload = payload
        this.argument = argument
    }

    override fun run() {
        // Only kind 9 reads this flag. It keeps its initial true if the future's get throws either
        // of the caught exceptions.
        var succeeded = true
        // Any kind outside 0 to 27 falls to the else branch, which casts target to
        // CapturePipeline.
        when (kind) {
            0 -> {
                val tracker = target as RequestTracker
                Objects.toString(argument as PendingRequest)
                (tracker.pendingFutures as MutableList<Any?>).remove(payload as CancelableFuture)
            }
            1 -> {
                val callback: CaptureProcessCallback = payload as `CameraUtil$takePhoto$1`
                (target as PhotoCapture).takePicture(argument as Executor, callback)
            }
            2 -> {
                val liveData: LiveData<Any?> = (target as ValueHolder).value as MutableLiveData<Any?>
                val previous = argument as StateObserver?
                if (previous != null) {
                    liveData.removeObserver(previous)
                }
                liveData.observeForever(payload as StateObserver)
            }
            // A released renderer runs argument, and a live renderer runs payload. Exactly one of
            // the two runs.
            3 -> if ((target as GlRendererImpl).isReleased) {
                (argument as Runnable).run()
            } else {
                (payload as Runnable).run()
            }
            4 -> (target as CameraPipeline).releaseEntry(argument as ResourceReleaser, payload as Map.Entry<*, *>)
            5 -> if ((target as GlRendererLegacy).isReleased) {
                (argument as Runnable).run()
            } else {
                (payload as Runnable).run()
            }
            6 -> {
                val surfaceRenderer: SurfaceRequestCallback = (target as androidx.camera.view.e_2).f
                surfaceRenderer.clearPreviousRequest()
                val cancelRequest = surfaceRenderer.cancelNextRequest
                val request = argument as SurfaceRequestHandle
                // A pending cancel is consumed once. The flag is cleared, and this request is
                // completed with null and marked unused instead of being stored.
                if (cancelRequest) {
                    surfaceRenderer.cancelNextRequest = false
                    request.markUnused()
                    request.completer.set(null)
                } else {
                    surfaceRenderer.surfaceRequest = request
                    surfaceRenderer.surfaceListener = payload as MultiCallback
                    val resolution = request.resolution
                    surfaceRenderer.targetSize = resolution
                    // The surface is marked not provided before the attempt, so tryProvideSurface
                    // starts from a known state for this request.
                    surfaceRenderer.surfaceProvided = false
                    // If the surface cannot be provided now, the holder is sized to the requested
                    // resolution instead.
                    if (!surfaceRenderer.tryProvideSurface()) {
                        CoreUtils.log("SurfaceViewImpl")
                        surfaceRenderer.owner.surfaceView.holder.setFixedSize(resolution.width, resolution.height)
                    }
                }
            }
            7 -> {
                val completer = argument as ResultCompleter
                val block = payload as TaskBlock
                // When the flag is already set, the block never runs and the completer is left
                // unset.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        block.invoke()
                        completer.set(null)
                    } catch (error: Throwable) {
                        completer.setException(error)
                    }
                }
            }
            8 -> {
                val completer = argument as ResultCompleter
                val block = payload as FunctionObject
                if (!(target as AtomicBoolean).get()) {
                    try {
                        // The block's return value becomes the result. A throw is passed to the
                        // completer instead of escaping run().
                        completer.set((block as Function0<*>).invoke())
                    } catch (error: Throwable) {
                        completer.setException(error)
                    }
                }
            }
            9 -> {
                val dispatcher = target as EventDispatcher
                val future = payload as CancelableFuture
                val request = argument as TypefaceRequest
                try {
                    // This blocks until the delegate future finishes.
                    succeeded = future.delegate.get() as Boolean
                } catch (ignored: InterruptedException) {
                } catch (ignored: ExecutionException) {
                }
                // The lookup, the removal and every listener call happen under the dispatcher
                // lock.
                synchronized(dispatcher.lock) {
                    val id: GenerationalId = WorkIds.generationalIdOf(request.spec)
                    val specId = id.specId
                    // This is an identity check. It removes the entry only if it still maps to
                    // this exact request, so a different request under the same spec id is kept.
                    if (dispatcher.find(specId) === request) {
                        dispatcher.remove(specId)
                    }
                    LogManager.get()
                    for (listener in dispatcher.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(id, succeeded)
                    }
                }
            }
            10 -> ((target as ValueHolder).value as EventDispatcher).start(argument as Event, payload as FullScreenPromptResult)
            11 -> {
                val container = target as ViewGroup
                val info = payload as androidx.fragment.app.e_2
                // The view transition ends before info is passed on.
                container.endViewTransition(argument as View)
                info.c.a_3.c(info)
            }
            12 -> {
                val controller = payload as androidx.fragment.app.n_2
                val inFragment: Fragment = (target as C0_2).c
                val outFragment: Fragment = (argument as C0_2).c
                val isPop = controller.o
                val sharedElements = controller.n
                val transitionImpl = q0_2.a
                if (isPop) {
                    outFragment.enterTransitionCallback
                } else {
                    inFragment.enterTransitionCallback
                }
            }
            13 -> x0_2.j(payload as Rect, argument as View)
            14 -> {
                val emojiConfigSource = target as androidx.appcompat.view.a_2
                val callback = argument as EmojiLoaderCallback
                val executor = payload as ThreadPoolExecutor
                try {
                    val config: EmojiFontConfig? = ActivityResultParser.createConfig(emojiConfigSource.a)
                    // A missing config is turned into an exception so the catch below reports it.
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val metadataLoader = config.loader as EmojiCompatLoader
                    // The executor is stored under the loader's lock before load starts.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    config.loader.load(LoaderCallbackAdapter(callback, executor))
                } catch (error: Throwable) {
                    callback.onFailed(error)
                    executor.shutdown()
                }
            }
            15 -> {
                (target as ProgressScreen).handler.post(ViewTaskRunnable(13, argument as ProgressBar, payload as TextView))
                try {
                    // This pauses the calling thread for 16 ms after each post, whether or not the
                    // posted task has run yet.
                    Thread.sleep(16L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            16 -> {
                val intent = payload as Intent
                AFb1rSDK.f(target as AFb1rSDK, argument as Context, intent)
            }
            17 -> {
                val message = payload as String
                AFd1iSDK.a(target as AFd1iSDK, argument as Throwable, message)
            }
            18 -> {
                val task = payload as Runnable
                AFj1uSDK.e(target as AFj1uSDK, argument as AFi1eSDK, task)
            }
            19 -> {
                val completionSource = argument as TaskCompletionSource<Any?>
                val callable = payload as Callable<Any?>
                Task.Companion.d(target as CancellationToken, completionSource, callable)
            }
            20 -> {
                val values = payload as Bundle
                CustomTabLoginMethodHandler.a(target as CustomTabLoginMethodHandler, argument as LoginClient.Request, values)
            }
            21 -> {
                val values = payload as Bundle
                NativeAppLoginMethodHandler.a(target as NativeAppLoginMethodHandler, argument as LoginClient.Request, values)
            }
            22 -> {
                val handlerValue = ConfigGetParameterHandler.e
                val container = payload as ConfigContainer
                (target as BiConsumer<String, ConfigContainer>).accept(argument as String, container)
            }
            23 -> {
                val activity = payload as AccountDetailsActivity
                AccountDetailsActivity.s(target as Array<String>, argument as IntArray, activity)
            }
            24 -> {
                val activity = payload as AccountDetailsActivity
                AccountDetailsActivity.A(target as IApplication, argument as String, activity)
            }
            25 -> {
                val listener = payload as `OnVeryLongClickListenerKt$setOnVeryLongClickListener$1`
                `OnVeryLongClickListenerKt$setOnVeryLongClickListener$1`.a(target as View.OnLongClickListener, argument as View, listener)
            }
            26 -> {
                val specDao: SpecDao = (target as WorkDatabase).u()
                // The query has one bind argument, the work name taken from argument. It selects
                // ids of specs with that name whose state is outside the listed values.
                val query = SqlQuery.acquire(
                    1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)"
                )
                query.bindString(1, argument as String)
                val database = specDao.database
                database.b()
                val cursor: Cursor = CoreUtils.query(database, query)
                val list = try {
                    val ids = ArrayList<String?>(cursor.count)
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0))
                    }
                    ids
                } finally {
                    cursor.close()
                    query.release()
                }
                // Each matching id is passed to the controller in payload, one call per id.
                for (specId in list) {
                    android.support.v4.media.session.f_2.b(payload as WorkController, specId)
                }
            }
            27 -> {
                val registry = (target as CameraControlSession).captureCallbacks
                val registered = registry.callbacks as HashSet<Any?>
                val callback = payload as CaptureEventCallback
                // The callback goes into the set, and its executor is stored under it in the map.
                // Adding the same callback again replaces its executor.
                registered.add(callback)
                (registry.executors as ArrayMap<Any?, Any?>).put(callback, argument as Executor)
            }
            else -> {
                val pipeline = target as CapturePipeline
                CoreUtils.log("Camera2CapturePipeline")
                val currentTimeMillis = System.currentTimeMillis()
                // The deadline is 3 s after now. For example, now = 1,000 ms gives a deadline of
                // 4,000 ms.
                val deadline = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis
                // The snapshot is read once here, so later changes to the reference are not seen
                // by this wait.
                val snapshot = (argument as AtomicReference<*>).get() as CaptureResultSnapshot
                pipeline.monitor.waitUntil(deadline, snapshot)
                (payload as ResultCompleter).set(null)
            }
        }
    }

    /**
     * Argument order is target, argument, payload, then kind. The types passed must match the
     * casts for that kind in run(), or run() throws ClassCastException.
     */
    constructor(target: Any?, argument: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.argument = argument
        this.payload = payload
    }

    /**
     * This constructor always produces kind 8. The cast of function to FunctionObject happens
     * here, so a mismatch fails at construction rather than in run().
     */
    constructor(target: AtomicBoolean, argument: ResultCompleter, function: Function0<*>) {
        kind = 8
        this.target = target
        this.argument = argument
        this.payload = function as FunctionObject
    }
}
