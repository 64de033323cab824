// Stand-in for CameraX's ImagePipeline (camera-core imagecapture): the still-capture processing
// pipeline and the capture node it feeds from (an internal reached by a merged lambda; the exact
// lambda is a guess).
package androidx.camera.core.imagecapture;

public class ImagePipeline {
    public final CaptureNode binding;

    public ImagePipeline(CaptureNode binding) {
        this.binding = binding;
    }
}
