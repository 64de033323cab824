// Stand-in for CameraX's UseCase: the base of Preview and ImageCapture; bound to at most one camera
// at a time by ProcessCameraProvider.
package androidx.camera.core;

import android.content.Context;

public abstract class UseCase {
    private Camera camera;
    private Context context;

    UseCase() {
    }

    /** Library-internal in CameraX: the provider binds the use case to the camera it opened. */
    public final void bindToCamera(Camera camera, Context context) {
        this.camera = camera;
        this.context = context;
    }

    /** Library-internal in CameraX: the provider takes the use case off its camera. */
    public final void unbindFromCamera() {
        this.camera = null;
        this.context = null;
    }

    /** Library-internal in CameraX: the camera this use case is bound to, or null. */
    public final Camera getCamera() {
        return camera;
    }

    final Context getContext() {
        return context;
    }
}
