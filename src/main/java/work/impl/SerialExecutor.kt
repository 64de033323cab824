/*
 * Queues commands in an ArrayDeque and hands them to the wrapped executor one at a time, so each
 * starts only after the previous one has finished. Each command is wrapped so that, when it ends,
 * it calls scheduleNext, which polls the next task and records it as active. execute starts the
 * chain only when nothing is active.
 */
package work.impl

import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Runs submitted commands one after another on [executor].
 * Whether built from an [ExecutorService] or a plain [Executor], picking the next task is
 * synchronized.
 */
public class SerialExecutor : Executor {
    /**
     * Null means no task is running or handed off, so the next execute must start the chain
     * itself.
     */
    private var active: Runnable? = null
    /**
     * 0 when built from an ExecutorService, 1 from a plain Executor; scheduleNext takes the lock
     * for both.
     */
    private val mode: Int
    public val executor: Executor
    private val tasks: ArrayDeque<Runnable> = ArrayDeque()
    /**
     * ArrayDeque is not thread-safe, so every read and write of tasks and active happens under
     * this lock.
     */
    private val lock: Any = Any()

    public constructor(executor: Executor) {
        mode = 1
        this.executor = executor
    }

    public constructor(executor: ExecutorService) {
        mode = 0
        this.executor = executor
    }

    override fun execute(command: Runnable) {
        when (mode) {
            0 -> synchronized(lock) {
                tasks.add(Runnable {
                    try {
                        command.run()
                    } finally {
                        scheduleNext()
                    }
                })
                if (active == null) {
                    scheduleNext()
                }
            }
            else -> synchronized(lock) {
                tasks.offer(Runnable {
                    try {
                        command.run()
                    } finally {
                        scheduleNext()
                    }
                })
                if (active == null) {
                    scheduleNext()
                }
            }
        }
    }

    public fun scheduleNext() {
        when (mode) {
            0 -> synchronized(lock) {
                // On an empty queue, poll returns null, which clears active and ends the chain.
                // For example, with A running and B queued, A's finally polls B, and B's finally
                // then polls null.
                tasks.poll()
                    .also { r -> active = r }
                    ?.let { r -> executor.execute(r) }
            }
            else -> synchronized(lock) {
                tasks.poll()
                    .also { r -> active = r }
                    ?.let { r -> executor.execute(r) }
            }
        }
    }
}
