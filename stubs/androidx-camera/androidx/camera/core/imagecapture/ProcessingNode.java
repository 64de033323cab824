// Stand-in for CameraX's ProcessingNode: the node of the still-image pipeline that turns a captured
// image into the delivered result. Only its input packet is used here.
package androidx.camera.core.imagecapture;

import androidx.camera.core.ImageProxy;

public class ProcessingNode {
    private ProcessingNode() {
    }

    /** A captured image together with the request it belongs to. */
    public static final class InputPacket {
        private final ProcessingRequest mProcessingRequest;
        private final ImageProxy mImageProxy;

        private InputPacket(ProcessingRequest processingRequest, ImageProxy imageProxy) {
            mProcessingRequest = processingRequest;
            mImageProxy = imageProxy;
        }

        public static InputPacket of(ProcessingRequest processingRequest, ImageProxy imageProxy) {
            return new InputPacket(processingRequest, imageProxy);
        }

        public ProcessingRequest getProcessingRequest() {
            return mProcessingRequest;
        }

        public ImageProxy getImageProxy() {
            return mImageProxy;
        }
    }
}
