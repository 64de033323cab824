// Stand-in for CameraX's SafeCloseImageReaderProxy: an image reader that closes its wrapped reader
// once, and hands out no image after that.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

public class SafeCloseImageReaderProxy implements ImageReaderProxy {
    private final Object mLock = new Object();
    private final ImageReaderProxy mImageReaderProxy;
    private boolean mIsClosed;

    public SafeCloseImageReaderProxy(ImageReaderProxy imageReaderProxy) {
        mImageReaderProxy = imageReaderProxy;
    }

    @Override
    public ImageProxy acquireLatestImage() {
        synchronized (mLock) {
            return mIsClosed ? null : mImageReaderProxy.acquireLatestImage();
        }
    }

    @Override
    public void close() {
        synchronized (mLock) {
            if (!mIsClosed) {
                mIsClosed = true;
                mImageReaderProxy.close();
            }
        }
    }
}
