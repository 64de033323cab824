// Stand-in for CameraX's TakePictureManager: runs still-capture requests one at a time. Only the
// error it passes along for a failed capture is used here.
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCaptureException;

public class TakePictureManager {
    private TakePictureManager() {
    }

    /** A capture's failure, with the id of the request it belongs to. */
    public static final class CaptureError {
        private final int mRequestId;

        private CaptureError(int requestId, ImageCaptureException imageCaptureException) {
            mRequestId = requestId;
        }

        public static CaptureError of(int requestId, ImageCaptureException imageCaptureException) {
            return new CaptureError(requestId, imageCaptureException);
        }

        public int getRequestId() {
            return mRequestId;
        }
    }
}
