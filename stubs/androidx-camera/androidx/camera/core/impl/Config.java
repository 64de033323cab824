// Stand-in for CameraX's Config (camera-core impl): a set of typed options, and the key of one.
package androidx.camera.core.impl;

import java.util.Set;

public interface Config {
    /** The key of one option: its id and value type. */
    final class Option<T> {
        private final String id;

        private Option(String id, Class<?> valueClass) {
            this.id = id;
        }

        public static <T> Option<T> create(String id, Class<?> valueClass) {
            return new Option<>(id, valueClass);
        }

        public String getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Option && ((Option<?>) o).id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    boolean containsOption(Option<?> id);

    <ValueT> ValueT retrieveOption(Option<ValueT> id, ValueT valueIfMissing);

    Set<Option<?>> listOptions();
}
