// Stand-in for CameraX's Camera2CameraControlImpl (camera-camera2 internal): the camera's control
// with its executor, its focus-metering control, its capture pipeline, and the capture-result
// listeners and session capture callbacks registered with it, and its pending control changes. A
// plain device: no session runs, so a listener waits until it is removed.
package androidx.camera.camera2.internal;

import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraControlInternal;

import androidx.camera.core.impl.utils.futures.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class Camera2CameraControlImpl implements CameraControlInternal {
    /** Told of each capture result; answering true removes the listener. */
    public interface CaptureResultListener {
        boolean onCaptureResult(TotalCaptureResult captureResult);
    }

    public final Executor executor;
    public final FocusMeteringControl focusMeteringControl;
    public final Camera2CapturePipeline stillCaptureHelper;
    public final CameraControlSessionCallback mSessionCallback = new CameraControlSessionCallback();
    private final Set<CaptureResultListener> resultListeners = mSessionCallback.mResultListeners;
    /** Control changes waiting to be applied, under lock. */
    public final Object lock = new Object();
    public final List<Object> pendingOps = new ArrayList<>();
    private long currentSessionUpdateId;
    private final Map<CameraCaptureCallback, Executor> sessionCallbacks = new LinkedHashMap<>();

    public Camera2CameraControlImpl(Executor executor, ScheduledExecutorService scheduler) {
        this.executor = executor;
        this.focusMeteringControl = new FocusMeteringControl(this, executor);
        this.stillCaptureHelper = new Camera2CapturePipeline(this, scheduler);
    }

    public void addResultListener(CaptureResultListener listener) {
        synchronized (resultListeners) {
            resultListeners.add(listener);
        }
    }

    public void removeResultListener(CaptureResultListener listener) {
        synchronized (resultListeners) {
            resultListeners.remove(listener);
        }
    }

    /** Hands a result to every listener, dropping those that answer true. */
    public void onCaptureResult(TotalCaptureResult result) {
        synchronized (resultListeners) {
            resultListeners.removeIf(listener -> listener.onCaptureResult(result));
        }
    }

    public void removeSessionCameraCaptureCallback(CameraCaptureCallback callback) {
        synchronized (sessionCallbacks) {
            sessionCallbacks.remove(callback);
        }
    }

    /** Applies the given control changes; no session runs here, so nothing is sent. */
    public void applyOps(List<Object> ops) {
    }

    /** Takes a new session-config update id. */
    public long updateSessionConfigSynchronous() {
        return ++currentSessionUpdateId;
    }

    /** A future done once a result of the given update arrives; no session runs, so at once. */
    public ListenableFuture<Object> waitForSessionUpdateId(long sessionUpdateIdToWait) {
        return Futures.immediateFuture(null);
    }

    /** The capture-result listeners of the running session. */
    public static final class CameraControlSessionCallback {
        public final Set<CaptureResultListener> mResultListeners = new LinkedHashSet<>();
    }

    @Override
    public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) {
        synchronized (sessionCallbacks) {
            sessionCallbacks.put(callback, executor);
        }
    }
}
