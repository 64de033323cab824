// Stand-in for CameraX's OpenGlRenderer (camera-core processing): the GL renderer a surface
// processor draws camera frames with. A plain device: it only records what it was set up for.
package androidx.camera.core.processing;

import androidx.camera.core.DynamicRange;

import java.util.Map;

public class OpenGlRenderer {
    private DynamicRange dynamicRange;
    private boolean initialized;

    public void init(DynamicRange dynamicRange, Map<?, ?> shaderOverrides) {
        if (initialized) throw new IllegalStateException("OpenGlRenderer is already initialized");
        this.dynamicRange = dynamicRange;
        initialized = true;
    }

    public void release() {
        initialized = false;
        dynamicRange = null;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
