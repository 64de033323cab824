// Stand-in for CameraX's OutputConfigurationCompat (camera-camera2 compat params): one output of a
// capture session, with its surface, physical camera and stream use case.
package androidx.camera.camera2.internal.compat.params;

import android.view.Surface;

public final class OutputConfigurationCompat {
    /** The version-specific part that holds the settings. */
    public static final class OutputConfigurationCompatImpl {
        private String physicalCameraId;
        private long streamUseCase = -1;

        public void setPhysicalCameraId(String physicalCameraId) {
            this.physicalCameraId = physicalCameraId;
        }

        public String getPhysicalCameraId() {
            return physicalCameraId;
        }

        public void setStreamUseCase(long streamUseCase) {
            this.streamUseCase = streamUseCase;
        }

        public long getStreamUseCase() {
            return streamUseCase;
        }
    }

    public final OutputConfigurationCompatImpl impl = new OutputConfigurationCompatImpl();
    private final Surface surface;

    public OutputConfigurationCompat(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }
}
