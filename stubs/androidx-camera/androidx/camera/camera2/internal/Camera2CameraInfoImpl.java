// Stand-in for CameraX's Camera2CameraInfoImpl (camera-camera2 internal): its LiveData that can be
// pointed at another source, whose values it then repeats.
package androidx.camera.camera2.internal;

import androidx.lifecycle.MutableLiveData;

public final class Camera2CameraInfoImpl {
    private Camera2CameraInfoImpl() {
    }

    /** A LiveData repeating the values of the source it was redirected to. */
    public static class RedirectableLiveData<T> extends MutableLiveData<T> {
        public RedirectableLiveData(T initialValue) {
            setValue(initialValue);
        }
    }
}
