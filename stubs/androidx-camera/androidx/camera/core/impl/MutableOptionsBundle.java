// Stand-in for CameraX's MutableOptionsBundle (camera-core impl): a set of options that can be
// changed.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;

public final class MutableOptionsBundle extends OptionsBundle {
    private MutableOptionsBundle() {
        super(new LinkedHashMap<>());
    }

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle();
    }

    public static MutableOptionsBundle from(Config otherConfig) {
        MutableOptionsBundle bundle = new MutableOptionsBundle();
        for (Option<?> option : otherConfig.listOptions()) {
            bundle.options.put(option, otherConfig.retrieveOption(option, null));
        }
        return bundle;
    }
}
