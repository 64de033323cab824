// Stand-in for CameraX's FutureCallback (camera-core impl utils futures): told of a future's
// outcome.
package androidx.camera.core.impl.utils.futures;

public interface FutureCallback<V> {
    void onSuccess(V result);

    void onFailure(Throwable t);
}
