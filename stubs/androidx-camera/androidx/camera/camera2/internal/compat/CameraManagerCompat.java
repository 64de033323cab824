// Stand-in for CameraX's CameraManagerCompat (androidx.camera:camera-camera2): the wrapper that
// forwards camera availability callbacks on an executor.
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraManager;

public final class CameraManagerCompat {
    private CameraManagerCompat() {
    }

    public static final class AvailabilityCallbackExecutorWrapper {
        public final CameraManager.AvailabilityCallback mWrappedCallback;

        public AvailabilityCallbackExecutorWrapper(CameraManager.AvailabilityCallback wrappedCallback) {
            mWrappedCallback = wrappedCallback;
        }
    }
}
