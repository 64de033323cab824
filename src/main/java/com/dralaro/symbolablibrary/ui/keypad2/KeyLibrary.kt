package com.dralaro.symbolablibrary.ui.keypad2

/**
 * Not concrete. Just a collection of Descriptors.
 */
object KeyLibrary {

    /**
     * Keyed by createKeyForKey. Adding a key with the same string and moveBack replaces the
     * earlier descriptor.
     */
    private var keys = mutableMapOf<String, Descriptor>()

    fun addKey(tapAction: TapAction.Key, descriptor: Descriptor) {
        if (KeyLibrary.isKeyValid(tapAction)) {
            // The stored copy is always forced to GrayBlack, whatever theme the key was built
            // with.
            val localDescriptor = descriptor.cloneForSecondaryList().theme(com.dralaro.symbolablibrary.ui.keypad2.Theme.GrayBlack)
            val key = createKeyForKey(tapAction)
            keys[key] = localDescriptor
        }
    }

    /**
     * Both string and moveBack must match for a lookup to succeed.
     */
    fun createKeyForKey(tapAction: TapAction.Key) = "${tapAction.string}_____${tapAction.moveBack}"

    /**
     * @param persistedKeyValue The key, as built by createKeyForKey
     * @return descriptor for that key
     */
    fun descriptorFromPersistedKeyValue(persistedKeyValue: String): Descriptor? {
        return keys[persistedKeyValue]
    }

    // Keys whose text starts with a digit or ends with a dot are not stored
    fun isKeyValid(tapAction: TapAction.Key): Boolean {
        // For example, "2x" and "x." are rejected, while "x2" is accepted.
        return !"^\\d|\\.\$".toRegex().containsMatchIn(tapAction.string)
    }
}
