/*
 * Builds a thread pool whose queue capacity and overflow rule come from the executor type, and
 * work is submitted through threadPoolExecutor. Threads beyond the core size start only once the
 * bounded queue is full. The rejection handler acts only when both the queue and the maximum
 * thread count are used up.
 */
package com.dralaro.symbolablibrary.networking

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class NetworkClientExecutor ( val executorType: ExecutorTypes){
    enum class ExecutorTypes {
        Important,
        Discardable,
        DiscardOldest
    }

    private val sThreadFactory = object : ThreadFactory {

        // The counter belongs to each executor instance, so thread numbers restart at 1 in every
        // pool.
        private val mCount = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "DralaroNetworkTask (type=$executorType) #" + mCount.getAndIncrement())
        }
    }

    private val sPoolWorkQueue: BlockingQueue<Runnable>
    private val rejectedExecutionHandler: RejectedExecutionHandler

    val threadPoolExecutor: ThreadPoolExecutor

    init {
        val workQueueSize :Int
        when (executorType) {
            ExecutorTypes.Important ->
            {
                workQueueSize = 1000;
                rejectedExecutionHandler = ThreadPoolExecutor.AbortPolicy()
            }
            ExecutorTypes.Discardable ->
            {
                workQueueSize = 128;
                // Tasks beyond capacity are dropped silently, while DiscardOldest instead drops
                // the queue head and retries the new task.
                rejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy()
            }
            ExecutorTypes.DiscardOldest ->
            {
                workQueueSize = 128;
                rejectedExecutionHandler = ThreadPoolExecutor.DiscardOldestPolicy()
            }
        }
        sPoolWorkQueue = LinkedBlockingQueue(workQueueSize)

        threadPoolExecutor = ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS.toLong(), TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory, rejectedExecutionHandler)
    }

    companion object {

        private val CPU_COUNT = Runtime.getRuntime().availableProcessors() / 2 + 1
        /**
         * For example, with 8 processors CPU_COUNT is 5, the core size is 4 and the maximum is 11;
         * with 1 processor CPU_COUNT is 1, the core size is forced up to 2 and the maximum is 3.
         */
        private val CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4))
        private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1
        private val KEEP_ALIVE_SECONDS = 30
    }
}
