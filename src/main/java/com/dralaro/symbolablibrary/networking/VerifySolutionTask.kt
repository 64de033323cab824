/*
 * Fetches a solution-check URL on a background thread, runs the reply through NetworkClient's
 * status and JSON checks, and parses it as a VerificationResult. The TaskCompletionSource ends
 * with that result or an error. The problem and solution appear only in the failure log, and the
 * AsyncTask return value is always null.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.gson.Gson
import com.dralaro.symbolablibrary.models.userdata.VerificationResult
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

internal class VerifySolutionTask(
    private val requestUrl: String,
    private val client: NetworkClient,
    private val solution: String,
    private val problem: String,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        try {
            val url = URL(requestUrl)
            val response = client.getResponseForUrl(url)

            // Check response status.
            // On invalid, return the error about invalid response
            if (!client.validateServerResponse(response, url)) {
                Log.e("NetworkClient", "Server failed to validate solution $solution for problem: $problem - ${response.message}")
                // The error carries the HTTP status message, e.g. "Not Found", unlike the
                // message-less Exceptions used for the later failures.
                completionSource.setError(Exception(response.message))
                return null
            }

            var responseString: String? = null
            val body = response.body
            if (body != null) {
                responseString = body.string()
                body.close()
            }

            // Check response
            if (responseString == null || responseString.isEmpty() || responseString == "null") {
                Log.w("NetworkClient", "Null response for verification.")
                completionSource.setError(Exception())
                return null
            }

            // A body that validateJsonResponse rejects ends with a message-less Exception and no
            // log entry.
            if (!client.validateJsonResponse(responseString)) {
                completionSource.setError(Exception())
                return null
            }

            val gson = Gson()
            val result =
                gson.fromJson<VerificationResult>(responseString, VerifySolutionTypeToken().type)
            completionSource.setResult(result)
        } catch (e: IOException) {
            NetworkClient.reportError(e, true)
            completionSource.setError(e)
        }

        return null
    }
}
