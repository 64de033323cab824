// Stand-in for CameraX's LiveDataObservable (androidx.camera:camera-core): an Observable whose
// observers are kept in a set.
package androidx.camera.core.impl;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LiveDataObservable<T> implements Observable<T> {
    private final Set<Observer<? super T>> observers = new LinkedHashSet<>();

    public void removeObserver(Observer<? super T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}
