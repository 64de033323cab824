// Stand-in for CameraX's processing Operation: one step of the still-image pipeline.
package androidx.camera.core.processing;

import androidx.camera.core.ImageCaptureException;

public interface Operation<I, O> {
    O apply(I i) throws ImageCaptureException;
}
