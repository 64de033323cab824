// Stand-in for CameraX's AsyncFunction (camera-core impl utils futures): turns a value into a
// future of another.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface AsyncFunction<I, O> {
    ListenableFuture<O> apply(I input) throws Exception;
}
