/*
 * Stops the work of one WorkSpec id on the dispatcher, either forcibly or only when the given
 * token still owns it. The dispatcher's maps are read and changed under its lock. The removed
 * wrapper is then passed to EventDispatcher.finish with the stop reason after that lock is
 * released.
 */
package work.impl

import workcore.Logger
import workengine.Event
import workengine.EventDispatcher
import workengine.WorkerWrapper

/**
 * A [Runnable] that stops the work belonging to [token] through [processor].
 */
public class StopWorkRunnable
public constructor(
    private val processor: EventDispatcher,
    private val token: Event,
    private val forceStop: Boolean,
    private val stopReason: Int
) : Runnable {

    override fun run() {
        val workSpecId = token.id.workSpecId
        if (forceStop) {
            // A forced stop removes the id whatever tokens it holds, and finish is called even
            // when nothing was removed.
            val wrapper: WorkerWrapper? = synchronized(processor.lock) {
                processor.remove(workSpecId)
            }
            EventDispatcher.finish(wrapper, stopReason)
        } else {
            var wrapper: WorkerWrapper? = null
            var stopped = false
            synchronized(processor.lock) {
                // A non-forced stop removes the id only when it has no entry in workers and its
                // token set contains this exact token. Otherwise stopped stays false and finish is
                // skipped.
                if (processor.workers.get(workSpecId) != null) {
                    // Work running in the foreground is left alone here.
                    Logger.get()
                } else {
                    val workerTokens: Set<Event>? =
                        processor.tokens.get(workSpecId)
                    if (workerTokens != null && workerTokens.contains(token)) {
                        wrapper = processor.remove(workSpecId)
                        stopped = true
                    }
                }
            }
            if (stopped) {
                EventDispatcher.finish(wrapper, stopReason)
            }
        }
        Logger.get()
        Logger.tagWithPrefix("StopWorkRunnable")
    }
}
