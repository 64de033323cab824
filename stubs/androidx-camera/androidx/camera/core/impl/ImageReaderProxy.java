// Stand-in for CameraX's ImageReaderProxy: a queue of images produced for one surface.
package androidx.camera.core.impl;

import androidx.camera.core.ImageProxy;

public interface ImageReaderProxy extends AutoCloseable {
    /** Told when an image becomes available in a reader. */
    interface OnImageAvailableListener {
        void onImageAvailable(ImageReaderProxy imageReader);
    }

    /** The newest image in the queue (older ones are dropped), or null when none is queued. */
    ImageProxy acquireLatestImage();

    @Override
    void close();
}
