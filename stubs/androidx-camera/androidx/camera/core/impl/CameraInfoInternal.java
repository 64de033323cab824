// Stand-in for CameraX's CameraInfoInternal (camera-core impl): what a camera is, for CameraX's own
// use: which way its lens faces.
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;

public interface CameraInfoInternal extends CameraInfo {
    /** CameraSelector.LENS_FACING_FRONT (0) or LENS_FACING_BACK (1). */
    int getLensFacing();
}
