// Stand-in for CameraX's SafeCloseImageReaderProxy (camera-core): the image reader that closes its
// wrapped reader once and hands out no image after that; images may also be queued to it directly,
// and flushing drops the images waiting to be read.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

import java.util.ArrayDeque;

public class SafeCloseImageReaderProxy implements ImageReaderProxy {
    private final Object mLock = new Object();
    private final ImageReaderProxy mImageReaderProxy;
    private final ArrayDeque<ImageProxy> pending = new ArrayDeque<>();
    private boolean mIsClosed;

    public SafeCloseImageReaderProxy() {
        this(null);
    }

    public SafeCloseImageReaderProxy(ImageReaderProxy imageReaderProxy) {
        mImageReaderProxy = imageReaderProxy;
    }

    public void enqueue(ImageProxy image) {
        synchronized (mLock) {
            pending.add(image);
        }
    }

    @Override
    public ImageProxy acquireLatestImage() {
        synchronized (mLock) {
            if (mIsClosed) return null;
            if (mImageReaderProxy != null) return mImageReaderProxy.acquireLatestImage();
            ImageProxy latest = pending.pollLast();
            flush();
            return latest;
        }
    }

    public void flush() {
        synchronized (mLock) {
            ImageProxy image;
            while ((image = pending.poll()) != null) {
                image.close();
            }
        }
    }

    @Override
    public void close() {
        synchronized (mLock) {
            if (!mIsClosed) {
                mIsClosed = true;
                flush();
                if (mImageReaderProxy != null) mImageReaderProxy.close();
            }
        }
    }
}
