// Stand-in for CameraX's OptionsBundle (camera-core impl): an immutable set of options.
package androidx.camera.core.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * This stub keeps options in insertion order, so listOptions follows that order, while CameraX's
 * OptionsBundle sorts them by option id.
 */
public class OptionsBundle implements Config {
    protected final Map<Option<?>, Object> options;

    OptionsBundle(Map<Option<?>, Object> options) {
        this.options = options;
    }

    public static OptionsBundle from(Config otherConfig) {
        Map<Option<?>, Object> copy = new LinkedHashMap<>();
        for (Option<?> option : otherConfig.listOptions()) {
            copy.put(option, otherConfig.retrieveOption(option, null));
        }
        return new OptionsBundle(copy);
    }

    public static OptionsBundle emptyBundle() {
        return new OptionsBundle(new LinkedHashMap<>());
    }

    @Override
    public boolean containsOption(Option<?> id) {
        return options.containsKey(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ValueT> ValueT retrieveOption(Option<ValueT> id, ValueT valueIfMissing) {
        return options.containsKey(id) ? (ValueT) options.get(id) : valueIfMissing;
    }

    @Override
    public Set<Option<?>> listOptions() {
        return Collections.unmodifiableSet(options.keySet());
    }
}
