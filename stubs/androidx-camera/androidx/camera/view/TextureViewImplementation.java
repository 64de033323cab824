// Stand-in for CameraX's TextureViewImplementation (camera-view): the TextureView-backed preview,
// with the surface request it serves, the future of its surface's release and the listener told
// once that surface is no longer in use.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewImplementation extends PreviewViewImplementation {
    public SurfaceRequest mSurfaceRequest;
    public ListenableFuture<?> mSurfaceReleaseFuture;
    public PreviewViewImplementation.OnSurfaceNotInUseListener mOnSurfaceNotInUseListener;
    public final AtomicReference<CallbackToFutureAdapter.Completer<?>> mNextFrameCompleter = new AtomicReference<>();
}
