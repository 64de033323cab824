/*
 * Fetches requestUrl through getResponseForUrl and decodes the body as a JSON array of Suggestion.
 * The array goes to suggestionResponse.didSucceed. A rejected status, a missing body, a null
 * decode result, a JSON syntax error or an IOException each lead to didFail. Both callbacks run on
 * the worker thread. An empty body gets no special case here, unlike in LoadPreviewNotesTask, and
 * Gson's null result for it leads to didFail.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.models.Suggestion
import com.dralaro.symbolablibrary.utils.log
import java.io.IOException
import java.net.URL
import okhttp3.ResponseBody

class SuggestionsTask(
    private val requestUrl: String,
    private val client: NetworkClient,
    private val suggestionResponse: INetworkClient.SuggestionResponse,
) : AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            val url = URL(requestUrl)
            val serverResponse = client.getResponseForUrl(url)
            if (!client.validateServerResponse(serverResponse, url)) {
                suggestionResponse.didFail()
                return null
            }
            var responseBody: ResponseBody? = null
            var responseText: String? = null
            responseBody = serverResponse.body
            // The body is read in full and closed before parsing.
            responseText = if (responseBody != null) {
                val content = responseBody.string()
                responseBody.close()
                content
            } else {
                null
            }
            if (responseText == null) {
                suggestionResponse.didFail()
                return null
            }
            // No adapters are registered, so this Gson behaves like a default Gson().
            val builder: GsonBuilder = GsonBuilder()
            val gson: Gson = builder.create()

            // Malformed data is logged and reported as a failure.
            try {
                val apiResponse = gson.fromJson(
                    responseText,
                    arrayOf<Suggestion>().javaClass
                )
                if (apiResponse != null) {
                    suggestionResponse.didSucceed(apiResponse)
                } else {
                    suggestionResponse.didFail()
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance()
                    .log(Log.ERROR, TAG, "Json parse exception: $responseText")
                FirebaseCrashlytics.getInstance().recordException(e)
                suggestionResponse.didFail()
            }
        } catch (e: IOException) {
            // IO failures here are only printed and passed to didFail. They are not sent to
            // NetworkClient.reportError or Crashlytics.
            e.printStackTrace()
            suggestionResponse.didFail()
        }
        return null
    }

    companion object {
        private const val TAG = "NetworkClient"
    }
}
