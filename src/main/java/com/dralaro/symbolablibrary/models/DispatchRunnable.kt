/*
 * Bundles many small deferred actions into one Runnable. The constructor fixes an integer kind and
 * two untyped slots, and run() casts those slots to the types that kind expects before calling
 * into camera, UI, work-cancellation or font code. Nothing is checked when the runnable is built,
 * so a mismatched target or argument shows up only as a ClassCastException when it executes. The
 * instance keeps no state beyond its three fields, and which thread runs it is left to whoever
 * posts it. Kinds outside 0 to 21 fall through to running a wrapped Runnable on a SerialExecutor.
 */
package com.dralaro.symbolablibrary.models

import androidx.concurrent.futures.CallbackToFutureAdapter
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.util.ArrayMap
import android.view.Surface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AlertDialog
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.internal.FocusMeteringControl
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.UseCaseAttachState
import androidx.camera.core.impl.utils.futures.Futures
import androidx.core.content.res.ResourcesCompat
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import com.facebook.appevents.aam.MetadataViewObserver
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.activities.ResetRequestResponse
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import com.dralaro.symbolablibrary.ui.keypad2.components.PrimarySecondaryKeyView
import bolts.Task
import app.practice.fragments.SubTopicListFragment
import java.util.UUID
import java.util.concurrent.Executor
import work.impl.SerialExecutor

/**
 * Runnable that performs one of several actions, chosen by [kind], on [target] and [argument].
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    override fun run() {
        // Each branch reads target and argument in its own way. For example, kind 6 expects a
        // WorkManagerImpl and a UUID, while kind 16 expects a Surface and a SurfaceTexture.
        when (kind) {
            0 -> {
                // The provider's future is ready; starting the camera binds its use cases again.
                (target as CameraUtil).startCamera()
            }
            1 -> {
                (target as LoginActivity2021).showToastOnUiInternal(argument as String)
            }
            2 -> {
                // The activity is passed as the first parameter of a companion helper rather than
                // being the receiver.
                ResetRequestResponse.showToastOnUiThread(target as ResetRequestResponse, argument as String)
            }
            3 -> {
                (target as AdvancedNotebookFragment).onNotesDeleted(argument as List<String>)
            }
            4 -> {
                (target as PrimarySecondaryKeyView).repeatPress()
            }
            5 -> {
                // The dialog is made and shown here; onDismiss runs when it is dismissed, and a
                // failing show() is ignored.
                val dialog = (target as AlertDialog.Builder).create()
                // The cast checks only that argument is a Function0, because the return type is
                // erased at runtime.
                val onDismiss = argument as () -> Unit
                dialog.setOnDismissListener { onDismiss.invoke() }
                try {
                    dialog.show()
                } catch (e: Exception) {
                }
            }
            6 -> {
                // The work is cancelled by the string form of its UUID.
                val id = (argument as UUID).toString()
                CancelWorkRunnable.cancel(target as WorkManagerImpl, id)
            }
            7 -> {
                // Target must be a Task that has already completed with a NotificationInfo. The
                // seen flag picks which of two drawables the notifications button shows.
                val seen = ((target as Task<*>).result as NotificationInfo).getSeen()
                val home = argument as HomeFragment
                if (seen) {
                    home.btnNotifications.setImageResource(2131165636)
                } else {
                    home.btnNotifications.setImageResource(2131165631)
                }
            }
            8 -> {
                val fragment = target as SubTopicListFragment
                val adapter = fragment.adapter
                val task = argument as Task<*>
                // The adapter is refreshed only when both it and the result exist. Its update is
                // posted to the adapter's activity UI thread as a separate runnable of kind 0 from
                // the practice fragments package.
                if (adapter != null && task.result != null) {
                    val updatedData = task.result as PracticeDashboardData
                    adapter.dashboardData = updatedData
                    adapter.activity.runOnUiThread(app.practice.fragments.DispatchRunnable(0, adapter))
                }
                // A null result leaves topic null, which counts as no progress. The lookup goes
                // from the subject key to the topic key inside subjectTree.
                val data = task.result as PracticeDashboardData?
                val topic = data?.subjectTree
                    ?.get(fragment.subject.key)
                    ?.topics
                    ?.get(fragment.topic.key)
                // For example, sub-topics at 0 and 40 percent give true, so the first summary text
                // is set and the count is shown. All zeros, no sub-topics or a missing topic give
                // false, which swaps the text and hides the count.
                val hasProgress = topic?.subTopics?.any { it.value.progressPercentage > 0 } == true
                if (hasProgress) {
                    fragment.summaryText?.setText(2131886583)
                    fragment.subtopicCountText?.visibility = View.VISIBLE
                } else {
                    fragment.summaryText?.setText(2131886992)
                    fragment.subtopicCountText?.visibility = View.GONE
                }
            }
            9 -> {
                (target as ComponentActivity).addObserverForBackInvoker(argument as OnBackPressedDispatcher)
            }
            10 -> {
                val tracker = target as android.util.Pair<Int, Int>
                val views = argument as Array<View>
                // -1 marks a tag key as unset. The first key receives the current nanoTime, and
                // the second key is cleared.
                if (tracker.first != -1) {
                    for (view in views) {
                        view.setTag(tracker.first, System.nanoTime())
                    }
                }
                if (tracker.second != -1) {
                    for (view in views) {
                        view.setTag(tracker.second, null)
                    }
                }
            }
            11 -> {
                (argument as MetadataViewObserver).process(target as View)
            }
            12 -> {
                (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            }
            13 -> {
                (target as Camera2CameraControlImpl).removeSessionCameraCaptureCallback(argument as CameraCaptureCallback)
            }
            14 -> {
                val control = target as Camera2CameraControlImpl
                val value = control.updateSessionConfigSynchronous()
                // The session config is applied synchronously first. The returned id is then
                // awaited, and that future's success or failure is passed on to the completer.
                Futures.propagate(control.waitForSessionUpdateId(value), argument as CallbackToFutureAdapter.Completer<Any?>)
            }
            15 -> {
                val holder = target as Camera2CameraControlImpl.CameraControlSessionCallback
                // Listeners that return true are collected during the loop and removed afterwards,
                // so the collection being iterated is not changed mid-loop.
                val matched = HashSet<Camera2CameraControlImpl.CaptureResultListener>()
                val listeners = holder.mResultListeners
                for (listener in listeners) {
                    if (listener.onCaptureResult(argument as TotalCaptureResult)) {
                        matched.add(listener)
                    }
                }
                if (matched.isNotEmpty()) {
                    listeners.removeAll(matched)
                }
            }
            16 -> {
                (target as Surface).release()
                (argument as SurfaceTexture).release()
            }
            17 -> {
                val camera = target as Camera2CameraImpl
                val session = camera.mMeteringRepeatingSession
                val completer = argument as CallbackToFutureAdapter.Completer<Any?>
                // Without a metering-repeating session the answer is false. Otherwise it is
                // whether that session's use case id is currently attached.
                if (session == null) {
                    completer.set(false)
                } else {
                    val useCaseId = Camera2CameraImpl.getMeteringRepeatingId(session)
                    completer.set(camera.mUseCaseAttachState.isUseCaseAttached(useCaseId))
                }
            }
            18 -> {
                val camera = target as Camera2CameraImpl
                val useCaseId = argument as String
                camera.log("Use case " + useCaseId + " INACTIVE")
                val attachInfos = camera.mUseCaseAttachState.mAttachedUseCasesToInfoMap
                if (attachInfos.containsKey(useCaseId)) {
                    val info = attachInfos[useCaseId] as UseCaseAttachState.UseCaseAttachInfo
                    // Marks the use case inactive. Its entry is removed only when it is not
                    // attached either.
                    info.mActive = false
                    if (!info.mAttached) {
                        attachInfos.remove(useCaseId)
                    }
                }
                // The capture session config is rebuilt whether or not the id had an entry.
                camera.updateCaptureSessionConfig()
            }
            19 -> {
                (target as Observable<Any?>).removeObserver(argument as Observable.Observer<Any?>)
            }
            20 -> {
                (target as Camera2CameraControlImpl).removeResultListener(argument as Camera2CameraControlImpl.CaptureResultListener)
            }
            21 -> {
                (target as FocusMeteringControl).triggerAePrecapture(argument as CallbackToFutureAdapter.Completer<Any?>)
            }
            else -> {
                // This is the fallback for every kind without its own branch.
                val command = target as Runnable
                val executor = argument as SerialExecutor
                // The finally block makes executor.scheduleNext() run even if the command throws.
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
        }
    }
}
