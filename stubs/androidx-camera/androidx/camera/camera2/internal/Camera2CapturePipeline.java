// Stand-in for CameraX's Camera2CapturePipeline (camera-camera2 internal): the still-capture
// pipeline of a camera control, its per-capture Pipeline, the AE precapture task, and the listener
// that waits for a capture result passing a check. A plain device: nothing is captured, so a wait
// ends only by its timeout.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.compat.workaround.OverrideAeModeForStillCapture;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Camera2CapturePipeline {
    public final Camera2CameraControlImpl cameraControl;
    public final ScheduledExecutorService scheduledExecutor;

    public Camera2CapturePipeline(Camera2CameraControlImpl cameraControl, ScheduledExecutorService scheduledExecutor) {
        this.cameraControl = cameraControl;
        this.scheduledExecutor = scheduledExecutor;
    }

    /** Ends the still capture that is in progress, if any. */
    public void finishCapture() {
    }

    /** True when AE, AF and AWB have settled (AE may be left out of the check). */
    public static boolean is3AConverged(TotalCaptureResult result, boolean isTorchAsFlash) {
        if (result == null) return false;
        Integer ae = result.get(CaptureResult.CONTROL_AE_STATE);
        Integer af = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer awb = result.get(CaptureResult.CONTROL_AWB_STATE);
        boolean aeReady = isTorchAsFlash || ae == null
                || ae == CaptureResult.CONTROL_AE_STATE_CONVERGED
                || ae == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                || ae == CaptureResult.CONTROL_AE_STATE_LOCKED;
        boolean afReady = af == null
                || af == CaptureResult.CONTROL_AF_STATE_INACTIVE
                || af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || af == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                || af == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
                || af == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED;
        boolean awbReady = awb == null
                || awb == CaptureResult.CONTROL_AWB_STATE_CONVERGED
                || awb == CaptureResult.CONTROL_AWB_STATE_LOCKED;
        return aeReady && afReady && awbReady;
    }

    /** One capture request's run through the pipeline. */
    public static class Pipeline {
        public final Camera2CameraControlImpl cameraControl;
        public final ScheduledExecutorService scheduledExecutor;
        public final long timeoutNanos;

        public Pipeline(Camera2CameraControlImpl cameraControl, ScheduledExecutorService scheduledExecutor) {
            this.cameraControl = cameraControl;
            this.scheduledExecutor = scheduledExecutor;
            this.timeoutNanos = TimeUnit.SECONDS.toNanos(1);
        }
    }

    /** Triggers AE precapture before a flash capture. */
    public static class AePreCaptureTask {
        public final Camera2CameraControlImpl cameraControl;
        public final OverrideAeModeForStillCapture state;

        public AePreCaptureTask(Camera2CameraControlImpl cameraControl, OverrideAeModeForStillCapture state) {
            this.cameraControl = cameraControl;
            this.state = state;
        }
    }

    /** Waits for the first capture result that passes its checker. */
    public static class ResultListener implements Camera2CameraControlImpl.CaptureResultListener {
        /** Decides whether a capture result ends the wait. */
        public interface Checker {
            boolean check(TotalCaptureResult totalCaptureResult);
        }

        public CallbackToFutureAdapter.Completer<Object> completer;
        public final ListenableFuture<Object> future;
        private final Checker checker;

        public ResultListener(Checker checker) {
            this.checker = checker;
            this.future = CallbackToFutureAdapter.getFuture(c -> {
                completer = c;
                return "waitFor3AResult";
            });
        }

        @Override
        public boolean onCaptureResult(TotalCaptureResult captureResult) {
            if (checker != null && !checker.check(captureResult)) return false;
            completer.set(captureResult);
            return true;
        }
    }
}
