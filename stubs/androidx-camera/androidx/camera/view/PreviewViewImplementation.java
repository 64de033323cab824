// Stand-in for CameraX's PreviewViewImplementation (camera-view): told when the preview surface is
// no longer in use.
package androidx.camera.view;

public abstract class PreviewViewImplementation {
    /** Told once the surface the camera drew into can be let go. */
    public interface OnSurfaceNotInUseListener {
        void onSurfaceNotInUse();
    }
}
