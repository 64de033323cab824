/*
 * Posts a note's full, removed and added tag sets to the notebook endpoint on a background thread.
 * It completes the TaskCompletionSource with an empty string on success or with an error, and the
 * AsyncTask return value is always null.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

/**
 * Sends a note's tag sets. The note is identified by problem and/or dralaro_question, and each is
 * sent only when non-null.
 */
internal class UpdateNoteTagsTask(
    private val client: NetworkClient,
    private val problem: String?,
    private val dralaroQuestion: String?,
    private val tags: Set<String>,
    private val tagsRemoved: Set<String>,
    private val tagsAdded: Set<String>,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        val requestUrl = (
            client.application.baseUrl +
            "/api/notebook/setNoteTags"
        )

        val postParams = HashMap<String, String>()
        if (problem != null) {
            postParams["problem"] = problem
        }
        if (dralaroQuestion != null) {
            postParams["dralaro_question"] = dralaroQuestion
        }
        postParams["isMobile"] = "1"
        // Each set becomes one comma-joined string in iteration order, e.g. {"algebra","limits"}
        // gives "algebra,limits". An empty set gives "", so these keys are always sent.
        postParams["tags"] = tags.joinToString(",")
        postParams["removed"] = tagsRemoved.joinToString(",")
        postParams["added"] = tagsAdded.joinToString(",")

        try {
            val response = client.getPostResponse(requestUrl, postParams)

            // use closes the response whether the check passes or returns early, and the body is
            // never read here.
            response.use {
                // Check response status.
                // On invalid, return the error about invalid response
                if (!client.validateServerResponse(response, URL(requestUrl))) {
                    completionSource.setError(Exception("Failed to set tags"))
                    return null
                }
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completionSource.setError(e)
            return null
        }

        // Reached only when the check passed and no IOException was thrown, because both failure
        // paths return first.
        completionSource.setResult("")

        return null
    }
}
