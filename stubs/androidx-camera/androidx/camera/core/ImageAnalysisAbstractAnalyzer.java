// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer: the image-analysis stage that takes frames
// from an image reader. The stand-in camera streams no frames; a frame that arrives after its
// analysis session moved on is acquired and dropped.
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;

public abstract class ImageAnalysisAbstractAnalyzer {
    public final Object lock = new Object();
    public int currentSessionId;

    /** Takes the newest frame out of reader and closes it unanalysed. */
    public void discardResult(ImageReaderProxy reader) {
        ImageProxy image = reader.acquireLatestImage();
        if (image != null) {
            image.close();
        }
    }
}
