// Stand-in for androidx.lifecycle:lifecycle-viewmodel's ViewModelStore: keeps view models by key
// and clears them when its owner is destroyed for good.
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewModelStore {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public final void put(String key, Object viewModel) {
        map.put(key, viewModel);
    }

    public final Object get(String key) {
        return map.get(key);
    }

    public final void clear() {
        map.clear();
    }
}
