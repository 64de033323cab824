// Stand-in for CameraX's ImageProxy: a captured image. For JPEG captures, as CameraX gives them,
// plane 0's buffer holds the whole encoded JPEG file.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    @Override
    void close();
}
