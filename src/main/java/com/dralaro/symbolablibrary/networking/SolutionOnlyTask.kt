/*
 * Fetches requestUrl through getResponseForUrl and passes the raw body text, unparsed, to
 * completionSource. A rejected status, a missing body or a body that reads "null" becomes an
 * exception. That exception is recorded to Crashlytics and set as the error. Only the logcat line
 * includes rawQuery. IOException is reported through NetworkClient.reportError and set as the
 * error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import okhttp3.ResponseBody

internal class SolutionOnlyTask(
    private val requestUrl: String,
    private val client: NetworkClient,
    private val rawQuery: String,
    private val completionSource: TaskCompletionSource<Any?>,
) :
    AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            val url = URL(requestUrl)
            val serverResponse = client.getResponseForUrl(url)
            if (!client.validateServerResponse(serverResponse, url)) {
                Log.e(
                    TAG,
                    "Server failed to provide steps for query " + rawQuery + " - " + serverResponse.message
                )
                val e = Exception("Server error: " + serverResponse.message)
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
                return null
            }
            val solution: String?
            var responseBody: ResponseBody? = null
            responseBody = serverResponse.body
            // The body is read in full and closed before the text is checked.
            solution = if (responseBody != null) {
                val content = responseBody.string()
                responseBody.close()
                content
            } else {
                null
            }
            // A body made of the four characters null is treated the same as a missing body.
            if (solution == null || solution == "null") {
                Log.w(TAG, "Null response for solution.")
                val e = Exception("Null response for solution: " + serverResponse.message)
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
                return null
            }
            // trySetResult returns false rather than throwing if the task is already complete.
            completionSource.trySetResult(solution)
        } catch (e: IOException) {
            NetworkClient.reportError(e, true)
            completionSource.setError(e)
        }
        return null
    }

    companion object {
        private const val TAG = "NetworkClient"
    }
}
