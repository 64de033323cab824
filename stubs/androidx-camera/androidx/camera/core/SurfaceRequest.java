// Stand-in for CameraX's SurfaceRequest (camera-core): a camera's request for a surface of a given
// size, and the transformation info sent with it.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

public final class SurfaceRequest {
    /** How the camera's buffer maps onto the display. */
    public static final class TransformationInfo {
        private final Rect cropRect;
        private final int rotationDegrees;
        private final int targetRotation;
        private final boolean hasCameraTransform;
        private final Matrix sensorToBufferTransform;

        public TransformationInfo(Rect cropRect, int rotationDegrees, int targetRotation, boolean hasCameraTransform,
                Matrix sensorToBufferTransform) {
            this.cropRect = cropRect;
            this.rotationDegrees = rotationDegrees;
            this.targetRotation = targetRotation;
            this.hasCameraTransform = hasCameraTransform;
            this.sensorToBufferTransform = sensorToBufferTransform;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }

        public int getTargetRotation() {
            return targetRotation;
        }

        public boolean hasCameraTransform() {
            return hasCameraTransform;
        }

        public Matrix getSensorToBufferTransform() {
            return sensorToBufferTransform;
        }
    }

    /** Told whenever the transformation info changes. */
    public interface TransformationInfoListener {
        void onTransformationInfoUpdate(TransformationInfo transformationInfo);
    }

    private final Size resolution;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
