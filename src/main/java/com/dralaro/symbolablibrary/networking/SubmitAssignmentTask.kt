/*
 * Posts the subject, topic, sub-topic, notification id and the client's current language to the
 * group topic submit endpoint off the main thread. It then completes the TaskCompletionSource with
 * "ok" or with an error, and the AsyncTask return value is always null.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

internal class SubmitAssignmentTask(
    private val client: NetworkClient,
    private val subjectKey: String,
    private val topicKey: String,
    private val subTopicKey: String,
    private val notificationId: String,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        val requestUrl = (
            client.application.baseUrl +
            "/api/groups/topic/submit"
        )

        val postParams = HashMap<String, String>()
        postParams["subject"] = subjectKey
        postParams["topic"] = topicKey
        postParams["subTopic"] = subTopicKey
        postParams["n"] = notificationId
        postParams["language"] = client.currLang

        try {
            val response = client.getPostResponse(requestUrl, postParams)

            // Check response status.
            // On invalid, return the error about invalid response
            if (!client.validateServerResponse(response, URL(requestUrl))) {
                // A failed check sets an Exception with no message. The body is touched only on
                // the success path, where it is closed before setResult.
                completionSource.setError(Exception())
                return null
            }
            response.body?.close()
            completionSource.setResult("ok")
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completionSource.setError(e)
        }

        return null
    }
}
