/*
 * Sends a skip request for a practice problem from a background thread and reports the outcome
 * through the supplied TaskCompletionSource. Unlike the hint request, no language field is sent. A
 * rejected reply is logged to Crashlytics with its status code, and the task then fails with an
 * exception carrying the same code.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

class ProblemSkipTask(
    private val client: NetworkClient,
    private val subjectKey: String,
    private val topicKey: String,
    private val subTopicKey: String,
    private val problem: String,
    private val currentSeconds: Int,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        val url = client.application.baseUrl + "/api/practice/problem/skip"
        val responseUrl = URL(url)
        val formElements = mapOf(
            "subject" to subjectKey,
            "topic" to topicKey,
            "subTopic" to subTopicKey,
            "problem" to problem,
            "seconds" to currentSeconds.toString()
        )

        try {
            val response = client.getPostResponse(url, formElements)

            if (client.validateServerResponse(response, responseUrl)) {
                // Success carries an empty string, so callers get no data from the reply body.
                completionSource.setResult("")
            } else {
                FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from problemSkip: ${response.code}")
                completionSource.setError(Exception("Response status code from problemSkip: ${response.code}"))
            }
            // Reached from both the valid and the invalid branch, since neither one returns early.
            response.close()
        } catch (error: IOException) {
            NetworkClient.reportError(error, false)
            completionSource.setError(error)
        }

        return null
    }
}
