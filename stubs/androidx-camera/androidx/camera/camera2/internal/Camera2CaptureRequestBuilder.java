// Stand-in for CameraX's Camera2CaptureRequestBuilder (camera-camera2 internal): turns a
// CaptureConfig into a framework CaptureRequest with no target, for session parameters.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.CaptureConfig;

import java.util.Map;

public final class Camera2CaptureRequestBuilder {
    private Camera2CaptureRequestBuilder() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CaptureRequest buildWithoutTarget(CaptureConfig captureConfig, CameraDevice device,
            Map<CaptureRequest.Key<?>, Object> overrides) throws CameraAccessException {
        if (device == null) return null;
        // Only the overrides are set here, but CameraX's builder also copies the CaptureConfig's
        // implementation options into the request.
        CaptureRequest.Builder builder = device.createCaptureRequest(captureConfig.templateType);
        for (Map.Entry<CaptureRequest.Key<?>, Object> entry : overrides.entrySet()) {
            builder.set((CaptureRequest.Key) entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
