/*
 * A single run method plus the event name constant NotesRefreshedNotification.
 */
package com.dralaro.symbolablibrary.interfaces

interface INoteSynchronizationJob {

    companion object {
        const val NotesRefreshedNotification = "NotesRefreshedNotification"
    }

    fun run()
}
