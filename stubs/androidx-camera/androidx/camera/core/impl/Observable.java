// Stand-in for CameraX's Observable (camera-core impl): a value that observers are told of.
package androidx.camera.core.impl;

public interface Observable<T> {
    /** Told of each new value, or of an error. */
    interface Observer<T> {
        void onNewData(T value);

        void onError(Throwable t);
    }

    void addObserver(java.util.concurrent.Executor executor, Observer<? super T> observer);

    void removeObserver(Observer<? super T> observer);
}
