/*
 * Runs a note sync at most once at a time per job: run claims a running flag under a lock, the
 * fetching strategy fetches, and the callback stores the notes in the repository and notifies
 * observers. A run arriving while one is active only sets pleaseRefetchList, and the active run
 * fetches once more at its end instead of a second run starting.
 */
package com.dralaro.symbolablibrary.models.database

import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IEventListener
import com.dralaro.symbolablibrary.interfaces.INoteRepository
import com.dralaro.symbolablibrary.interfaces.INoteSynchronizationJob
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.NoteWeb
import com.dralaro.symbolablibrary.networking.INetworkClient
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class NoteSynchronizationJob(application: IApplication) : INoteSynchronizationJob {

    private val userAccountModel: IUserAccountModel = application.userAccountModel
    private val noteRepository: INoteRepository = application.noteRepository
    private val listener: IEventListener = application.eventListener
    private val fetchingStrategy: INoteFetchingStrategy = application.fetchingStrategy

    private var noteInsertRunning: Boolean = false
    private var pleaseRefetchList: Boolean = false

    companion object {
        private const val TAG = "NoteSyncJob"
        /**
         * Shared by every instance through the companion object, though the flags it guards belong
         * to each job.
         */
        private val lock = ReentrantLock()
    }

    override fun run() {
        if (!userAccountModel.isLoggedIn) return

        // Unlocked fast path; the flag is checked again under the lock because it may change in
        // between.
        if (noteInsertRunning) {
            lock.withLock {
                if (noteInsertRunning) {
                    pleaseRefetchList = true
                    return
                }
            }
        }

        lock.withLock {
            if (noteInsertRunning) {
                pleaseRefetchList = true
                return
            }

            pleaseRefetchList = false
            noteInsertRunning = true
        }

        getNotes()
    }

    private fun finishedRunning() {
        lock.withLock {
            noteInsertRunning = false
            pleaseRefetchList = false
        }
    }

    private fun getNotes() {
        fetchingStrategy.fetchNotes(object : INetworkClient.INoteResponse {
            override fun onSuccess(entries: Array<NoteWeb>) {
                handleNotes(entries)
            }

            // A failed fetch clears both flags, dropping any refetch requested meanwhile.
            override fun onFail() {
                finishedRunning()
            }
        })
    }

    private fun handleNotes(entries: Array<NoteWeb>) {
        noteRepository.insertNotes(entries)
        // The running flag stays set until the refetch check, so a run() arriving now flags a refetch.
        listener.notifyObservers("NotesRefreshedNotification")
        lock.withLock {

            // Checked under the lock. This claims a new run, and the return skips
            // finishedRunning, which would clear the flags.
            if (pleaseRefetchList) {
                pleaseRefetchList = false
                noteInsertRunning = true
                getNotes()
                return
            }
            // finishedRunning takes the same lock again, which ReentrantLock allows from the
            // thread holding it.
            finishedRunning()
        }
    }
}
