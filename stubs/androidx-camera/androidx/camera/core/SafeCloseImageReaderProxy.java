// Stand-in for CameraX's SafeCloseImageReaderProxy (camera-core): the image reader that closes only
// once its images are closed; flushing drops the images waiting to be read.
package androidx.camera.core;

import java.util.ArrayDeque;

public class SafeCloseImageReaderProxy {
    private final ArrayDeque<ImageProxy> pending = new ArrayDeque<>();

    public synchronized void enqueue(ImageProxy image) {
        pending.add(image);
    }

    public synchronized ImageProxy acquireLatestImage() {
        ImageProxy latest = pending.pollLast();
        flush();
        return latest;
    }

    public synchronized void flush() {
        ImageProxy image;
        while ((image = pending.poll()) != null) {
            image.close();
        }
    }
}
