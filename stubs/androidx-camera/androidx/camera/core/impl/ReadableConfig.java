// Stand-in for CameraX's ReadableConfig (camera-core impl): a Config that reads its options from the
// config it wraps.
package androidx.camera.core.impl;

import java.util.Set;

public interface ReadableConfig extends Config {
    Config getConfig();

    @Override
    default boolean containsOption(Option<?> id) {
        return getConfig().containsOption(id);
    }

    @Override
    default <ValueT> ValueT retrieveOption(Option<ValueT> id, ValueT valueIfMissing) {
        return getConfig().retrieveOption(id, valueIfMissing);
    }

    @Override
    default Set<Option<?>> listOptions() {
        return getConfig().listOptions();
    }
}
