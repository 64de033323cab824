// Stand-in for CameraX's CameraInternal (camera-core impl): a camera's info and the observable of
// its state.
package androidx.camera.core.impl;

public interface CameraInternal {
    /** The states a camera moves through. */
    enum State {
        PENDING_OPEN,
        OPENING,
        OPEN,
        CONFIGURED,
        CLOSING,
        CLOSED,
        RELEASING,
        RELEASED
    }

    CameraInfoInternal getCameraInfo();

    Observable<State> getCameraState();
}
