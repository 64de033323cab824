// Stand-in for CameraX's ImageReaderProxys: makes image readers. The stand-in camera device has
// no image stream, so an isolated reader never has an image queued.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

public final class ImageReaderProxys {
    private ImageReaderProxys() {
    }

    public static ImageReaderProxy createIsolatedReader(int width, int height, int format, int maxImages) {
        return new ImageReaderProxy() {
            @Override
            public ImageProxy acquireLatestImage() {
                return null;
            }

            @Override
            public void close() {
            }
        };
    }
}
