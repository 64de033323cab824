// Stand-in for CameraX's ZslControlImpl (camera-camera2 internal): keeps recent frames in a ring
// buffer for zero-shutter-lag capture.
package androidx.camera.camera2.internal;

import androidx.camera.core.internal.utils.ZslRingBuffer;

public final class ZslControlImpl {
    public final ZslRingBuffer imageQueue = new ZslRingBuffer(3);
}
