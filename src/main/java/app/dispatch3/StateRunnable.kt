/*
 * Applies an on/off flag to one of several unrelated targets, choosing the action by an integer
 * kind fixed at construction. Each branch casts the untyped target to the class its kind expects,
 * so a kind paired with the wrong target fails with a ClassCastException when run. The
 * camera-control branch works with TaskRunnable. On activation with a pending request, it
 * registers a kind-0 TaskRunnable that runs once the future completes and completes the control's
 * stored completer. On deactivation it fails that completer instead.
 */
package app.dispatch3

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.camera.camera2.internal.Camera2CameraImpl.InternalState
import android.app.Activity
import android.widget.Toast
import app.camera.CameraCaptureFragment
import androidx.camera.core.CameraControl.OperationCanceledException
import com.google.firebase.crashlytics.internal.concurrency.SharedCallback
import com.dralaro.practice.R
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.model.CropView
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.interop.Camera2CameraControl

class StateRunnable(
    private val target: Any,
    private val enabled: Boolean,
    private val kind: Int,
) : Runnable {

    /**
     * Same fields as the primary constructor with the first two parameters swapped, so callers can
     * pass the flag before the target.
     */
    constructor(enabled: Boolean, target: Any, kind: Int) : this(target, enabled, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val cameraControl = target as Camera2CameraControl
                // Acts only when the flag differs from the current state, so repeating the same
                // value does nothing.
                if (cameraControl.active != enabled) {
                    cameraControl.active = enabled
                    if (enabled) {
                        if (cameraControl.pending) {
                            Futures.nonCancellationPropagating(
                                CallbackToFutureAdapter.getFuture(
                                    SharedCallback(
                                        13,
                                        cameraControl.cameraHandler,
                                    ),
                                ),
                            ).addListener(
                                TaskRunnable(0, cameraControl),
                                cameraControl.executor,
                            )
                            // Clearing pending after scheduling keeps a later activation from
                            // scheduling again unless something sets pending anew.
                            cameraControl.pending = false
                        }
                    } else {
                        val error = OperationCanceledException(
                            "The camera control has became inactive.",
                        )
                        // Failing and then nulling the completer lets a waiting caller see the
                        // cancellation and leaves nothing for a kind-0 TaskRunnable to complete
                        // afterwards.
                        cameraControl.completer?.setException(error)
                        cameraControl.completer = null
                    }
                }
            }
            1 -> {
                val mainActivity = target as MainActivity
                // 0 is View.VISIBLE and 8 is View.GONE, so false removes the tab bar from layout
                // rather than leaving an empty gap.
                mainActivity.tabLayout.setVisibility(
                    if (enabled) 0 else 8,
                )
            }
            2 -> {
                val activity = target as Activity
                Toast.makeText(activity, R.string.no_further_questions, Toast.LENGTH_LONG).show()
                if (enabled) {
                    // The toast shows in both cases, and only a true flag also closes the
                    // activity.
                    activity.finish()
                }
            }
            3 -> {
                val fragment = target as CameraCaptureFragment
                val isLoading = enabled
                val visibility = if (isLoading) 0 else 8
                fragment.spinner.setVisibility(visibility)
            }
            4 -> {
                val cropView = target as CropView
                // The !! throws a NullPointerException if the crop view has no animated path when
                // this runs.
                val animatedPath = cropView.animatedPath!!
                val shouldShow = enabled
                animatedPath.setVisibility(
                    if (shouldShow) 0 else 8,
                )
                // The animator, if there is one, is started only when showing; hiding just sets
                // the visibility.
                if (shouldShow) {
                    val animator = animatedPath.animator
                    if (shouldShow) {
                        animator?.start()
                    } else {
                        animator?.pause()
                    }
                }
            }
            else -> {
                val cameraController = target as Camera2CameraImpl
                cameraController.cameraEnabled = enabled
                // Only a camera waiting in PENDING_OPEN is forced open here, and in any other
                // state the flag is simply recorded.
                if (enabled && cameraController.state === InternalState.PENDING_OPEN) {
                    cameraController.tryForceOpenCameraDevice(false)
                }
            }
        }
    }
}
