// Stand-in for CameraX's Camera2ImplConfig (camera-camera2 impl): Camera2 options read from a
// capture request's implementation options, and its Builder of capture request options.
package androidx.camera.camera2.impl;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

public final class Camera2ImplConfig implements ReadableConfig {
    public static final Config.Option<String> SESSION_PHYSICAL_CAMERA_ID_OPTION =
            Config.Option.create("camera2.cameraCaptureSession.physicalCameraId", String.class);

    private final Config config;

    public Camera2ImplConfig(Config config) {
        this.config = config;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    public static final class Builder {
        private final java.util.Map<android.hardware.camera2.CaptureRequest.Key<?>, Object> captureRequestOptions =
                new java.util.LinkedHashMap<>();

        public <ValueT> Builder setCaptureRequestOption(android.hardware.camera2.CaptureRequest.Key<ValueT> key, ValueT value) {
            captureRequestOptions.put(key, value);
            return this;
        }
    }
}
