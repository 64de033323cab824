package registry

import java.util.ServiceLoader
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds one process-wide [RegistryEntry]. Whoever sets it first wins (AppUtils2.initRegistry
 * loads it through [load] and falls back to [DEFAULT_ENTRY]).
 */
class Registry {
    val entryRef = AtomicReference<RegistryEntry?>()

    /** The entry set so far, or null before anyone set one. */
    fun getEntry(): RegistryEntry? = entryRef.get()

    companion object {
        @JvmField
        val shared = Registry()

        @JvmField
        val DEFAULT_ENTRY = RegistryEntry()

        @JvmStatic
        fun defaultLoader(): ClassLoader? = Registry::class.java.classLoader

        /** The first provider of [type] the loader's service files name, or null. */
        @JvmStatic
        fun <T> load(type: Class<T>, loader: ClassLoader?): T? =
            ServiceLoader.load(type, loader).firstOrNull()
    }
}
