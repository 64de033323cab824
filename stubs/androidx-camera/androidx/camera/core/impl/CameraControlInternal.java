// Stand-in for CameraX's CameraControlInternal (camera-core impl): the camera control a use case
// registers its session capture callbacks with.
package androidx.camera.core.impl;

import java.util.concurrent.Executor;

public interface CameraControlInternal {
    void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback);
}
