/*
 * Declares loading cached log entries, sending them, and logging cached steps.
 */
package com.dralaro.symbolablibrary.models

interface ILogger {
    fun loadFromDisk()
    fun trySendCachedLogEntries()
    fun logCachedSteps(query: String, solutionOrigin: String, result: Boolean)
}
