package app.practice.fragments

import access.AccessPriorityHolder
import android.hardware.camera2.CameraDevice
import androidx.camera.camera2.internal.`Camera2CameraImpl$InternalState`
import androidx.constraintlayout.helper.widget.Carousel
import androidx.constraintlayout.motion.widget.a_2
import androidx.lifecycle.U_2
import app.keypad.KeyboardFragment
import app.keypad.KeypadFragment
import cache.RequestCache
import com.facebook.appevents.suggestedevents.ViewObserver
import pending.DeferredTask
import pending.PendingRunnableHolder
import androidx.core.util.Preconditions
import app.practice.config.Camera2CameraController
import app.practice.config.CameraControl
import zoom.CameraHost
import zoom.StateSubscriber
import zoom.ZoomStateHolder

/**
 * Runs one of several small deferred actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(val kind: Int, val target: Any) : Runnable {
    /**
     * kind decides what target must be; a target of another type throws ClassCastException. Kinds
     * above 13 or below 0 all fall to the last branch.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                (target as PracticeListAdapter).apply {
                    // invalidateViews redraws rows already on screen as well as notifying the data
                    // change.
                    this.notifyDataSetChanged()
                    this.listView.invalidateViews()
                }
            }
            1 -> {
                val holder = target as PendingRunnableHolder
                val pending = holder.pendingRunnable
                // The pending runnable runs at most once per posting and is cleared afterwards; if
                // run throws it stays set.
                if (pending != null) {
                    pending.run()
                    holder.pendingRunnable = null
                }
            }
            2 -> {
                DeferredTask.execute(target as DeferredTask)
            }
            3 -> {
                val carousel = target as Carousel
                val startTransitionDuration = carousel.E0
                carousel.r0.setTransitionDuration(startTransitionDuration)
                // Both branches differ only in the target id: w0 when D0 < q0, otherwise x0.
                if (carousel.D0 < carousel.q0) {
                    val motionLayout = carousel.r0
                    val transitionToId = carousel.w0
                    val transitionDuration = startTransitionDuration
                    if (!motionLayout.isAttachedToWindow) {
                        // Not attached yet: remember the end state for later
                        if (motionLayout.r1 == null) {
                            // r1 is created once and then reused, so only the latest target id is
                            // kept.
                            motionLayout.r1 = a_2(motionLayout)
                        }
                        motionLayout.r1.d = transitionToId
                    } else {
                        motionLayout.E(transitionToId, transitionDuration)
                    }
                } else {
                    val motionLayout = carousel.r0
                    val transitionToId = carousel.x0
                    val transitionDuration = startTransitionDuration
                    if (!motionLayout.isAttachedToWindow) {
                        // Not attached yet: remember the end state for later
                        if (motionLayout.r1 == null) {
                            motionLayout.r1 = a_2(motionLayout)
                        }
                        motionLayout.r1.d = transitionToId
                    } else {
                        motionLayout.E(transitionToId, transitionDuration)
                    }
                }
            }
            4 -> {
                val keyboardFragment = target as KeyboardFragment
                keyboardFragment.mGoBtn.setText(keyboardFragment.goLabel)
            }
            5 -> {
                val keypadFragment = target as KeypadFragment
                keypadFragment.goButton.setText(keypadFragment.goLabel)
            }
            6 -> {
                ViewObserver.a(target as ViewObserver)
            }
            7 -> {
                val cameraController = target as Camera2CameraController
                // Both pending flags are cleared before the state is examined, whichever branch
                // follows.
                cameraController.isOpenPending = false
                cameraController.isClosePending = false
                cameraController.log("OpenCameraConfigAndClose is done, state: " + cameraController.state)
                // Branches on the enum ordinal, so reordering the state constants changes which
                // branch runs.
                val ordinal = cameraController.state.ordinal
                if (ordinal != 1 && ordinal != 4) {
                    if (ordinal != 6) {
                        cameraController.log("OpenCameraConfigAndClose finished while in state: " + cameraController.state)
                    } else {
                        val errorCode = cameraController.errorCode
                        // With an error code set the error handler is notified; with none the
                        // camera is opened again.
                        if (errorCode != 0) {
                            cameraController.log("OpenCameraConfigAndClose in error: " + Camera2CameraController.errorToString(
                                errorCode
                            ))
                            cameraController.errorHandler.notifyError()
                        } else {
                            cameraController.openCamera(false)
                        }
                    }
                } else {
                    // Closing is finished only after checking that no callbacks are pending.
                    Preconditions.checkState(
                        cameraController.pendingCallbacks.isEmpty(),
                        null
                    )
                    cameraController.finishClose()
                }
            }
            8 -> {
                (target as CameraDevice).close()
            }
            9 -> {
                val reopen = target as U_2
                // Nothing is reopened while e is set.
                if (!reopen.e) {
                    val host = reopen.n as CameraHost
                    Preconditions.checkState(
                        host.controller.state == `Camera2CameraImpl$InternalState`.REOPENING
                                || host.controller.state == `Camera2CameraImpl$InternalState`.REOPENING_QUIRK,
                        null
                    )
                    // shouldForceOpen chooses between the forced and the normal open; both pass
                    // true.
                    if (host.shouldForceOpen()) {
                        host.controller.forceOpenCamera(true)
                    } else {
                        host.controller.openCamera(true)
                    }
                }
            }
            10 -> {
                val dispatchTarget = (target as ZoomStateHolder)
                dispatchTarget.controller.release()
            }
            11 -> {
                (target as RequestCache).clear()
            }
            12 -> {
                val cameraControl = (target as CameraControl)
                // Ops are applied and cleared under the same lock, so ops added during the apply
                // wait for it to finish.
                synchronized(cameraControl.lock) {
                    if (!cameraControl.pendingOps.isEmpty()) {
                        try {
                            cameraControl.applyOps(cameraControl.pendingOps)
                        } finally {
                            // The queue is cleared even when applyOps throws, so each batch is
                            // applied at most once.
                            cameraControl.pendingOps.clear()
                        }
                    }
                }
            }
            13 -> {
                for (subscriber in target as LinkedHashSet<StateSubscriber>) {
                    subscriber.onNewState(subscriber)
                }
            }
            else -> {
                val dispatchTarget = target as AccessPriorityHolder
                (dispatchTarget.callback).onCameraAccessPrioritiesChanged()
            }
        }
    }
}
