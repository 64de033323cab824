// Stand-in for CameraX's CaptureNode (camera-core imagecapture): receives the images of the request
// being captured (or the capture's failure) for the processing pipeline; its output holds the image
// reader the images arrive on.
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.SafeCloseImageReaderProxy;

import java.util.ArrayList;
import java.util.List;

public class CaptureNode {
    /** The node's output: the image reader captured images arrive on. */
    public static class Out {
        public final SafeCloseImageReaderProxy holder;

        public Out(SafeCloseImageReaderProxy holder) {
            this.holder = holder;
        }
    }

    public Out resultContainer;
    public ProcessingRequest mCurrentRequest;
    private final List<ImageProxy> mImages = new ArrayList<>();
    private final List<TakePictureManager.CaptureError> mErrors = new ArrayList<>();

    public void onImageProxyAvailable(ImageProxy imageProxy) {
        mImages.add(imageProxy);
    }

    public void sendCaptureError(TakePictureManager.CaptureError error) {
        mErrors.add(error);
    }
}
