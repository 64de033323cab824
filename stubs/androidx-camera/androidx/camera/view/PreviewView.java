// Stand-in for CameraX's PreviewView: the view a Preview use case shows its frames in, and the
// MeteringPointFactory that maps a touch on it to sensor coordinates. The device stand-in streams
// no viewfinder frames, so the view shows only its own background.
package androidx.camera.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    /** Whether the preview is showing frames. */
    public enum StreamState {
        IDLE,
        STREAMING
    }

    /** How camera buffers are mapped onto this view. */
    public final PreviewTransformation mPreviewTransform = new PreviewTransformation();
    /** The view implementation frames are drawn into (none on this device). */
    public PreviewViewImplementation mImplementation;
    /** Whether the display's rotation is used instead of the target rotation. */
    public boolean mUseDisplayRotation = true;
    /** The observer of the camera's state for the active stream. */
    public final java.util.concurrent.atomic.AtomicReference<PreviewStreamStateObserver> mActiveStreamStateObserver =
            new java.util.concurrent.atomic.AtomicReference<>();

    /** Lays the implementation out again with the current transformation. */
    public void redrawPreview() {
        invalidate();
    }

    /**
     * Hands this view's surface to the controller once both are ready. The device stand-in streams
     * no frames, so there is no surface to hand over.
     */
    public void attachToControllerIfReady(boolean shouldFailSilently) {
    }

    /** The controller whose use cases this view shows, when one is set. */
    public CameraController mCameraController;

    /** Told each time a new preview frame is shown, with the frame's timestamp. */
    public interface OnFrameUpdateListener {
        void onFrameUpdate(long timestamp);
    }

    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    private final MeteringPointFactory meteringPointFactory = new MeteringPointFactory() {
        @Override
        protected PointF convertPoint(float x, float y) {
            int width = getWidth();
            int height = getHeight();
            // Before layout the view has no size; CameraX then gives a point outside the sensor.
            if (width == 0 || height == 0) {
                return new PointF(-1f, -1f);
            }
            return new PointF(x / width, y / height);
        }
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return meteringPointFactory;
    }
}
