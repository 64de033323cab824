/*
 * Wraps one object and an integer selector in a Runnable, so that a posted task does one fixed
 * action on that object when it runs. The actions are refreshing the practice list adapter,
 * completing a fully-drawn report, moving a carousel's motion layout, restoring a keypad's
 * go-button label, and stepping camera open, close, reopen and control work. Nothing checks the
 * target's type up front. run casts [target] to the type its selector expects, so a mismatched
 * pair fails with ClassCastException only when the task executes. The list adapter below creates
 * it with selector 0 and itself as target, and posts it for the UI thread.
 */
package app.practice.fragments

import android.hardware.camera2.CameraDevice
import androidx.activity.ComponentActivity
import androidx.activity.FullyDrawnReporter
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.internal.compat.CameraManagerCompat
import androidx.camera.core.impl.Observable
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.constraintlayout.helper.widget.Carousel
import app.keypad.KeyboardFragment
import app.keypad.KeypadFragment
import com.facebook.appevents.suggestedevents.ViewObserver
import androidx.core.util.Preconditions

/**
 * Runs one of several small deferred actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(val kind: Int, val target: Any) : Runnable {
    /**
     * Dispatches on kind, and each branch reads only what its cast target holds. Any value outside
     * 0 to 13, including negatives, falls to the last branch, which expects a camera availability
     * callback wrapper.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                (target as PracticeListAdapter).apply {
                    // Notifying updates the adapter's data set, and invalidateViews then makes
                    // every visible row rebind, even when the row count has not changed.
                    this.notifyDataSetChanged()
                    this.listView.invalidateViews()
                }
            }
            1 -> {
                val holder = target as ComponentActivity.ReportFullyDrawnExecutorImpl
                val pending = holder.mRunnable
                // The stored runnable runs at most once: it is cleared right after running, so a
                // second dispatch of this task finds null and does nothing.
                if (pending != null) {
                    pending.run()
                    holder.mRunnable = null
                }
            }
            2 -> {
                (target as FullyDrawnReporter).fullyDrawnReported()
            }
            3 -> {
                val carousel = target as Carousel
                val startTransitionDuration = carousel.mAnimateTargetDelay
                // The carousel's delay value becomes the duration of the motion layout's
                // transition, and the same value is passed to the transition started below.
                carousel.mMotionLayout.setTransitionDuration(startTransitionDuration)
                // Both branches differ only in the target state: the previous one when the target
                // index is below the current one, otherwise the next one.
                if (carousel.mTargetIndex < carousel.mIndex) {
                    val motionLayout = carousel.mMotionLayout
                    val transitionToId = carousel.mPreviousState
                    val transitionDuration = startTransitionDuration
                    if (!motionLayout.isAttachedToWindow) {
                        // Not attached yet: remember the end state for later
                        if (motionLayout.mStateCache == null) {
                            // The state cache is created once and then reused, so only the latest
                            // target id is kept.
                            motionLayout.mStateCache = motionLayout.StateCache()
                        }
                        motionLayout.mStateCache!!.setEndState(transitionToId)
                    } else {
                        motionLayout.transitionToState(transitionToId, -1, -1, transitionDuration)
                    }
                } else {
                    val motionLayout = carousel.mMotionLayout
                    val transitionToId = carousel.mNextState
                    val transitionDuration = startTransitionDuration
                    if (!motionLayout.isAttachedToWindow) {
                        // Not attached yet: remember the end state for later
                        if (motionLayout.mStateCache == null) {
                            motionLayout.mStateCache = motionLayout.StateCache()
                        }
                        motionLayout.mStateCache!!.setEndState(transitionToId)
                    } else {
                        motionLayout.transitionToState(transitionToId, -1, -1, transitionDuration)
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
                (target as ViewObserver).process()
            }
            7 -> {
                val cameraController = target as Camera2CameraImpl
                // Both pending flags are cleared first, whichever branch the state leads to below.
                cameraController.isOpenPending = false
                cameraController.isClosePending = false
                cameraController.log("OpenCameraConfigAndClose is done, state: " + cameraController.state)
                val ordinal = cameraController.state.ordinal
                // Ordinals 1 and 4 finish the close. Ordinal 6 either reports the stored error or,
                // when the error code is 0, tries a normal (non-forced) open again. Any other
                // ordinal is only logged.
                if (ordinal != 1 && ordinal != 4) {
                    if (ordinal != 6) {
                        cameraController.log("OpenCameraConfigAndClose finished while in state: " + cameraController.state)
                    } else {
                        val errorCode = cameraController.errorCode
                        if (errorCode != 0) {
                            cameraController.log("OpenCameraConfigAndClose in error: " + Camera2CameraImpl.errorToString(
                                errorCode
                            ))
                            cameraController.errorHandler.notifyError()
                        } else {
                            cameraController.tryOpenCameraDevice(false)
                        }
                    }
                } else {
                    // checkState throws IllegalStateException while callbacks are still pending,
                    // so finishClose is reached only when the pending set is empty.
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
                val reopen = target as Camera2CameraImpl.StateCallback.ScheduledReopen
                // Nothing is reopened once the reopen was cancelled.
                if (!reopen.cancelled) {
                    val host = reopen.stateCallback
                    // Any state other than the two reopening states throws IllegalStateException
                    // here, before any open is attempted.
                    Preconditions.checkState(
                        host.controller.state == Camera2CameraImpl.InternalState.REOPENING
                                || host.controller.state == Camera2CameraImpl.InternalState.REOPENING_QUIRK,
                        null
                    )
                    // The state callback decides whether this retry forces the device open or
                    // takes the normal open path; both calls pass true.
                    if (host.shouldForceOpen()) {
                        host.controller.tryForceOpenCameraDevice(true)
                    } else {
                        host.controller.tryOpenCameraDevice(true)
                    }
                }
            }
            10 -> {
                val dispatchTarget = (target as SurfaceProcessorNode)
                dispatchTarget.release()
            }
            11 -> {
                (target as MutableMap<*, *>).clear()
            }
            12 -> {
                val cameraControl = (target as Camera2CameraControlImpl)
                // Holding the control's lock makes the check, the apply and the clear one step
                // with respect to other code synchronizing on the same lock.
                synchronized(cameraControl.lock) {
                    if (!cameraControl.pendingOps.isEmpty()) {
                        try {
                            cameraControl.applyOps(cameraControl.pendingOps)
                        } finally {
                            // Clearing in finally empties the queue even when applyOps throws, so
                            // a failed batch is dropped and is not applied again by a later
                            // dispatch.
                            cameraControl.pendingOps.clear()
                        }
                    }
                }
            }
            13 -> {
                // Observers are called one at a time, in the set's insertion order.
                for (subscriber in target as LinkedHashSet<Observable.Observer<Any?>>) {
                    subscriber.onNewData(subscriber)
                }
            }
            else -> {
                // Every kind not matched above lands here and forwards the camera access priority
                // change to the wrapped callback.
                val dispatchTarget = target as CameraManagerCompat.AvailabilityCallbackExecutorWrapper
                (dispatchTarget.mWrappedCallback).onCameraAccessPrioritiesChanged()
            }
        }
    }
}
