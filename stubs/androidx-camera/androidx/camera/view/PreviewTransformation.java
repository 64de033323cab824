// Stand-in for CameraX's PreviewTransformation (camera-view): the buffer size, crop, rotations and
// sensor transform that decide how the preview maps onto the view.
package androidx.camera.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

public final class PreviewTransformation {
    public Size mResolution;
    public Rect mSurfaceCropRect;
    public int mPreviewRotationDegrees;
    public Matrix mSensorToBufferTransform;
    public int mTargetRotation;
    public boolean mIsFrontCamera;
    public boolean mHasCameraTransform;
}
