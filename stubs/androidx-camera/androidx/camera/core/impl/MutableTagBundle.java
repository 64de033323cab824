// Stand-in for CameraX's MutableTagBundle (camera-core impl): tags that can still be added to.
package androidx.camera.core.impl;

import android.util.ArrayMap;

import java.util.Map;

public class MutableTagBundle extends TagBundle {
    public MutableTagBundle(Map<String, Object> source) {
        super(source);
    }

    public static MutableTagBundle create() {
        return new MutableTagBundle(new ArrayMap<>());
    }
}
