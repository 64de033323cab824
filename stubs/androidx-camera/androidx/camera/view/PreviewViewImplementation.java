// Stand-in for CameraX's PreviewViewImplementation (androidx.camera:camera-view): the way a
// PreviewView shows the camera's frames.
package androidx.camera.view;

public abstract class PreviewViewImplementation {

    /** Told once the surface the preview drew into is no longer used. */
    public interface OnSurfaceNotInUseListener {
        void onSurfaceNotInUse();
    }
}
