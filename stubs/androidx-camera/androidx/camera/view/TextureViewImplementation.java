// Stand-in for CameraX's TextureViewImplementation: the PreviewView implementation that draws
// frames on a TextureView. Only the completer fulfilled at the next drawn frame is used here.
package androidx.camera.view;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewImplementation {
    public final AtomicReference<CallbackToFutureAdapter.Completer<?>> mNextFrameCompleter = new AtomicReference<>();
}
