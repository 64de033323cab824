/*
 * Hands out one shared network task per repository until its expiry passes or invalidate runs. All
 * state is read and written under the lock. orFetch decides whether the cached value or task is
 * still usable, and fetch starts a new task through chainFetch. Both methods return a failed task
 * at once when no user is logged in.
 */
package com.dralaro.practice.model

import com.dralaro.practice.PracticeApp
import bolts.Task
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class CachedDataRepository<T>(
        val application: PracticeApp, val TAG: String,
        val cacheDuration: Int, val networkTask: () -> Task<T>) {
    val lock = ReentrantLock()
    var cachedTask: Task<T>? = null
    var cachedValue: T? = null
    var invalid: Boolean = false
    var expiresAt: Date = Date(0)

    /**
     * Stamps the expiry when the network task finishes, whatever its outcome, and passes that same
     * task through.
     */
    open fun chainFetch(previousTask: Task<T>): Task<T> {
        return previousTask.continueWithTask({ fetched ->
            lock.withLock {
                // Seconds to milliseconds: a cacheDuration of 300 expires 300000 ms after
                // completion.
                expiresAt = Date(System.currentTimeMillis() + (cacheDuration * 1000L))
            }
            fetched
        })
    }

    fun invalidate() {
        lock.withLock {
            invalid = true
            cachedTask = null
            cachedValue = null
            expiresAt = Date(0)
        }
    }

    fun orFetch(): Task<T> {
        lock.withLock {
            if (!application.userAccountModel.isLoggedIn) {
                return Task.forError(Exception("Not logged in"))
            }
            val value = cachedValue
            if (value != null && expiresAt.after(Date())) {
                expiresAt.time
                return Task.forResult(value)
            }
            // A pending task, or a successful one that has not expired, is reused.
            val pending = cachedTask
            if (pending != null && (!pending.isCompleted || (!pending.isFaulted && !pending.isCancelled && expiresAt.after(Date())))) {
                return pending
            }
            cachedTask = null
            return this.fetch()
        }
    }

    fun fetch(): Task<T> {
        lock.withLock {
            if (!application.userAccountModel.isLoggedIn) {
                return Task.forError(Exception("Not logged in"))
            }
            // Direct callers get the held task unless invalidate ran, but orFetch clears
            // cachedTask first, so a call from there always starts a new one.
            if (!invalid && cachedTask != null) {
                return cachedTask as Task<T>
            }
            invalid = false
            // This makes the new task count as expired until it completes.
            expiresAt = Date(0)
            cachedTask = chainFetch(networkTask())
            return cachedTask as Task<T>
        }
    }
}
