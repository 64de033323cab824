package registry

/** What [Registry] holds; providers named in a service file extend it. */
open class RegistryEntry
