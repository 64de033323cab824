/*
 * Keeps a disk-backed queue of cached-steps log entries whose upload failed, and resends them.
 * logCachedSteps sends through the application's fetching strategy. A failure pushes the entry to
 * the front of the queue and saves it. A success calls trySendCachedLogEntries, which pops the
 * front entry and sends it again, so each success pulls the next entry until the queue is empty or
 * a send fails.
 */
package com.dralaro.symbolablibrary.models

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import com.google.gson.Gson
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.INetworkClient

class Logger(val application: IApplication) : ILogger, KoinComponent {
    private var cachedLogQueue: ArrayList<LogCachedStepsEntry> = ArrayList()
    // Resolved from the root scope of the dependency container
    private var persistence: Persistence = getKoin().get<Persistence>()

    override fun getKoin(): Koin = GlobalContext.get()

    override fun loadFromDisk() {
        val queue = persistence.getString(CachedLogQueueKey)
        // Parsed entries are appended to whatever is already in memory instead of replacing it.
        if (queue.isNullOrEmpty()) return
        val parsedArray = Gson().fromJson(queue, Array<LogCachedStepsEntry>::class.java)
        cachedLogQueue.addAll(parsedArray.toList())
    }

    private fun save() {
        persistence.putString(CachedLogQueueKey, Gson().toJson(cachedLogQueue))
    }

    private fun enqueue(query: String, topic: String, offline: Boolean) {
        cachedLogQueue.add(0, LogCachedStepsEntry(query, topic, offline))
        save()
    }

    override fun logCachedSteps(query: String, topic: String, offline: Boolean) {
        application.fetchingStrategy.logCachedData(query, topic, offline, object: INetworkClient.IGenericSucceedOrFailResult {
            override fun failed() = enqueue(query, topic, offline)

            override fun succeeded() {
                trySendCachedLogEntries()
            }
        })
    }

    override fun trySendCachedLogEntries() {
        if (cachedLogQueue.isEmpty()) return

        // The newest failure sits at index 0, so entries are retried newest first; a failed resend
        // puts the entry back at the front through enqueue.
        val entry = cachedLogQueue.removeAt(0)
        save()
        logCachedSteps(entry.query, entry.topic, entry.offline ?: false)
    }

    companion object {
        private const val TAG = "CachedStepsLogger"
        private const val CachedLogQueueKey = "CachedLogQueue"
    }
}
