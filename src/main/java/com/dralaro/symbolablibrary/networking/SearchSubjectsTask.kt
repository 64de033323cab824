/*
 * Fetches a URL on an AsyncTask background thread, checks the response through NetworkClient, and
 * parses the body as a JSON list with Gson. The outcome never travels through the AsyncTask return
 * value, which is always null. Instead, each path completes the Bolts TaskCompletionSource once,
 * with either the parsed list or an error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

internal class SearchSubjectsTask(
    private val requestUrl: String,
    private val client: NetworkClient,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void?>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        try {
            // URL throws MalformedURLException, which is an IOException, so a bad requestUrl ends
            // in the outer catch.
            val url = URL(requestUrl)
            val response = client.getResponseForUrl(url)

            // Check response status.
            // On invalid, return the error about invalid response
            if (!client.validateServerResponse(response, url)) {
                completionSource.setError(Exception("Response failed validation"))
                return null
            }

            // Stays null when the response has no body, and the next check turns that into an
            // "Empty response" error.
            var responseString: String? = null
            val body = response.body
            if (body != null) {
                responseString = body.string()
                body.close()
            }

            // Check response
            if (responseString == null) {
                completionSource.setError(Exception("Empty response"))
                return null
            }

            val gson = GsonBuilder().create()
            try {
                // The element type comes from SearchSubjectsTypeToken. Only JsonSyntaxException is
                // caught here, and the raw response text is logged alongside it.
                val json = gson.fromJson<List<*>>(responseString, SearchSubjectsTypeToken().type)
                completionSource.setResult(json)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                log(FirebaseCrashlytics.getInstance(), Log.ERROR, "NetworkClient", "Json parse exception: $responseString")
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            completionSource.setError(e)
        }

        return null
    }
}
