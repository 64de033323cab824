// Stand-in for CameraX's TextureViewImplementation (androidx.camera:camera-view): the preview drawn
// through a TextureView, with the request it serves and whom to tell when its surface is released.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;
import com.google.common.util.concurrent.ListenableFuture;

public class TextureViewImplementation extends PreviewViewImplementation {
    public SurfaceRequest mSurfaceRequest;
    public ListenableFuture<?> mSurfaceReleaseFuture;
    public OnSurfaceNotInUseListener mOnSurfaceNotInUseListener;
}
