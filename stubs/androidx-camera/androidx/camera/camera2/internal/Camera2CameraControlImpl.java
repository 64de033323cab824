// Stand-in for CameraX's Camera2CameraControlImpl (androidx.camera:camera-camera2): the camera's
// capture callbacks, result listeners and session-config updates. The device stand-in camera
// applies a session config at once, so waiting for an update id completes immediately.
package androidx.camera.camera2.internal;

import android.hardware.camera2.TotalCaptureResult;
import androidx.camera.core.impl.CameraCaptureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class Camera2CameraControlImpl {
    public final Object lock = new Object();
    public final List<Object> pendingOps = new ArrayList<>();
    public final CameraCaptureCallbackSet mCameraCaptureCallbackSet = new CameraCaptureCallbackSet();
    public final CameraControlSessionCallback mSessionCallback = new CameraControlSessionCallback();
    private long mCurrentSessionUpdateId;

    public void applyOps(List<Object> ops) {
    }

    public long updateSessionConfigSynchronous() {
        return ++mCurrentSessionUpdateId;
    }

    public ListenableFuture<Object> waitForSessionUpdateId(long sessionUpdateIdToWait) {
        return Futures.immediateFuture(null);
    }

    public interface CaptureResultListener {
        boolean onCaptureResult(TotalCaptureResult captureResult);
    }

    public static final class CameraCaptureCallbackSet {
        public final Set<CameraCaptureCallback> mCallbacks = new HashSet<>();
        public final Map<CameraCaptureCallback, Executor> mCallbackExecutors = new ConcurrentHashMap<>();
    }

    public static final class CameraControlSessionCallback {
        public final Set<CaptureResultListener> mResultListeners = new HashSet<>();
    }
}
