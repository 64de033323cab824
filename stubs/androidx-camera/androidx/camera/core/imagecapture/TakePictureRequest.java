// Stand-in for CameraX's TakePictureRequest (camera-core imagecapture): one takePicture call and the
// app's callback it reports to.
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageCapture;

public class TakePictureRequest {
    public final ImageCapture.OnImageCapturedCallback callback;

    public TakePictureRequest(ImageCapture.OnImageCapturedCallback callback) {
        this.callback = callback;
    }
}
