// Stand-in for CameraX's DeferrableSurface (camera-core impl): a surface provided later, closed once
// no session uses it.
package androidx.camera.core.impl;

import android.view.Surface;

public class DeferrableSurface {
    private final Surface surface;
    private boolean closed;

    public DeferrableSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return closed ? null : surface;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
