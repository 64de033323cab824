// Stand-in for CameraX's ImageReaderProxy (camera-core impl): where captured images are read from,
// and the listener told when one is ready.
package androidx.camera.core.impl;

import androidx.camera.core.ImageProxy;

public interface ImageReaderProxy {
    /** Told when an image can be read from the reader. */
    interface OnImageAvailableListener {
        void onImageAvailable(ImageReaderProxy imageReader);
    }

    ImageProxy acquireLatestImage();
}
