// Stand-in for CameraX's Observable (androidx.camera:camera-core): a value observers are told of.
package androidx.camera.core.impl;

public interface Observable<T> {
    interface Observer<T> {
        void onNewData(T value);

        void onError(Throwable t);
    }
}
