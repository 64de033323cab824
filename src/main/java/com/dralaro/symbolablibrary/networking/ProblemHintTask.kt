/*
 * Posts a practice-problem hint request on a background thread and settles the supplied
 * TaskCompletionSource with the outcome. The form carries the subject, topic and subtopic keys,
 * the problem, the elapsed seconds and the client's current language. A validated reply resolves
 * the task with "ok"; an invalid reply or an IOException resolves it with an error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

class ProblemHintTask(
    private val client: NetworkClient,
    private val subjectKey: String,
    private val topicKey: String,
    private val subTopicKey: String,
    private val problem: String,
    private val seconds: Int,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg parameters: Void): Void? {
        val url = client.application.baseUrl + "/api/practice/problem/hint"

        val formElements = HashMap<String, String?>()
        formElements["subject"] = subjectKey
        formElements["topic"] = topicKey
        formElements["subTopic"] = subTopicKey
        formElements["problem"] = problem
        formElements["seconds"] = seconds.toString()
        formElements["language"] = client.currLang

        try {
            // use closes the response on both the early return and the normal path.
            client.getPostResponse(url, formElements).use { response ->
                val responseUrl = URL(url)
                if (!client.validateServerResponse(response, responseUrl)) {
                    completionSource.setError(Exception())
                    return null
                }
                completionSource.trySetResult("ok")
            }
        } catch (error: IOException) {
            NetworkClient.reportError(error, false)
            completionSource.setError(error)
        }

        return null
    }
}
