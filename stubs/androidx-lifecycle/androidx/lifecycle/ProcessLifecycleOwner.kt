// Stand-in for androidx.lifecycle:lifecycle-process's ProcessLifecycleOwner: the whole app's
// lifecycle, counted from its activities' starts and resumes; the pause and stop it sends after the
// last activity pauses or stops, and the flags saying they were sent.
package androidx.lifecycle

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    @JvmField var startedCounter = 0
    @JvmField var resumedCounter = 0
    @JvmField var pauseSent = true
    @JvmField var stopSent = true
    @JvmField val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    companion object {
        private val newInstance = ProcessLifecycleOwner()

        @JvmStatic
        fun get(): LifecycleOwner = newInstance
    }
}
