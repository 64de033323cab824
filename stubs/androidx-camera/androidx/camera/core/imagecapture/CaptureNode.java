// Stand-in for CameraX's CaptureNode: receives the images of the request being captured and hands
// them (or the capture's failure) on to the processing pipeline's listeners.
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageProxy;

import java.util.ArrayList;
import java.util.List;

public class CaptureNode {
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
