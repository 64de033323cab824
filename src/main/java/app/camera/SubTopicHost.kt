package app.camera

/**
 * The screen that hosts a SubTopicSelectorFragment; it is told when the drop-down list opens or
 * closes.
 */
interface SubTopicHost {
    fun onAvailableSubTopicsShown(shown: Boolean, defaultSubTopic: Boolean)
}
