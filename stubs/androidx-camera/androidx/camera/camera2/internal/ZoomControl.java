// Stand-in for CameraX's ZoomControl (camera-camera2 internal): only its ZoomImpl, the zoom
// implementation a camera uses (crop region or zoom ratio).
package androidx.camera.camera2.internal;

import android.graphics.Rect;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.impl.Camera2ImplConfig;

public final class ZoomControl {
    private ZoomControl() {
    }

    public interface ZoomImpl {
        float getMinZoom();

        float getMaxZoom();

        void addRequestOption(Camera2ImplConfig.Builder builder);

        void resetZoom();

        Rect getCropSensorRegion();

        void onCaptureResult(TotalCaptureResult captureResult);
    }
}
