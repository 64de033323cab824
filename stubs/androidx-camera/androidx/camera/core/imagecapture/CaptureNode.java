// Stand-in for CameraX's CaptureNode (camera-core imagecapture): the node that receives captured
// images, and its output holding the image reader the images arrive on.
package androidx.camera.core.imagecapture;

import androidx.camera.core.SafeCloseImageReaderProxy;

public class CaptureNode {
    /** The node's output: the image reader captured images arrive on. */
    public static class Out {
        public final SafeCloseImageReaderProxy holder;

        public Out(SafeCloseImageReaderProxy holder) {
            this.holder = holder;
        }
    }

    public Out resultContainer;
}
