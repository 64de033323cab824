// Stand-in for CameraX's SurfaceCombination (camera-core impl): a list of surface configs that a
// camera supports together.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

public final class SurfaceCombination {
    private final List<SurfaceConfig> surfaceConfigList = new ArrayList<>();

    public boolean addSurfaceConfig(SurfaceConfig surfaceConfig) {
        return surfaceConfigList.add(surfaceConfig);
    }
}
