// Stand-in for CameraX's SynchronizedCaptureSessionBaseImpl (camera-camera2 internal): opens a
// capture session on a camera device and reports its state to the callback set for it. A plain
// device: the session opens with no frames flowing.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraDevice;

import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.utils.futures.Futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;

public class SynchronizedCaptureSessionBaseImpl extends SynchronizedCaptureSession.StateCallback
        implements SynchronizedCaptureSession {
    public SynchronizedCaptureSession.StateCallback stateCallback;
    public final Executor executor;
    public final Object mLock = new Object();
    public List<DeferrableSurface> mHeldDeferrableSurfaces;
    private boolean closed;
    private boolean open;

    public SynchronizedCaptureSessionBaseImpl(Executor executor) {
        this.executor = executor;
    }

    public ListenableFuture<Void> openCaptureSession(CameraDevice cameraDevice,
            SessionConfigurationCompat sessionConfigurationCompat, List<DeferrableSurface> deferrableSurfaces) {
        if (closed) {
            return Futures.immediateFailedFuture(new java.util.concurrent.CancellationException("Opener is disabled"));
        }
        for (DeferrableSurface surface : deferrableSurfaces) {
            if (surface.isClosed()) {
                return Futures.immediateFailedFuture(new IllegalStateException("Surface closed: " + surface));
            }
        }
        synchronized (mLock) {
            mHeldDeferrableSurfaces = deferrableSurfaces;
            open = true;
        }
        // Reports configured at once without creating a framework capture session, whereas CameraX
        // creates one on the device and reports through its callback.
        executor.execute(() -> onConfigured(this));
        return Futures.immediateFuture(null);
    }

    public boolean isCameraCaptureSessionOpen() {
        synchronized (mLock) {
            return open;
        }
    }

    public void debugLog(String message) {
        android.util.Log.d("SyncCaptureSessionBase", "[" + this + "] " + message);
    }

    @Override
    public void onConfigured(SynchronizedCaptureSession session) {
        if (stateCallback != null) stateCallback.onConfigured(session);
    }

    @Override
    public void onConfigureFailed(SynchronizedCaptureSession session) {
        if (stateCallback != null) stateCallback.onConfigureFailed(session);
    }

    @Override
    public void close() {
        closed = true;
        synchronized (mLock) {
            open = false;
        }
        // Reports closed at once, whereas in CameraX onClosed comes when the framework session
        // finishes closing.
        if (stateCallback != null) stateCallback.onClosed(this);
    }
}
