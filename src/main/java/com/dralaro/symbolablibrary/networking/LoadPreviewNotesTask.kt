/*
 * Posts the `_id` form field to requestUrl on a background thread and reads the body as text. It
 * then decodes the text into a PreviewResponse with a Gson instance whose Date fields go through
 * GsonUTCDateAdapter. The outcome goes to completion as (success, empty, response), and completion
 * is invoked on the worker thread, not the main thread. A rejected status, a missing or
 * undecodable body and IO errors all give (false, false, null). An empty body gives (true, true,
 * null).
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.models.userdata.GsonUTCDateAdapter
import com.dralaro.symbolablibrary.utils.log
import java.io.IOException
import java.net.URL
import java.util.Date
import java.util.HashMap
import okhttp3.ResponseBody

class LoadPreviewNotesTask(
    private val requestUrl: String,
    private val id: String,
    private val client: NetworkClient,
    private val completion: (Boolean, Boolean, INetworkClient.PreviewResponse?) -> Unit,
) : AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            // The URL is built inside the try, so a malformed requestUrl throws
            // MalformedURLException, an IOException, and ends in the outer catch.
            val url = URL(requestUrl)
            val params = HashMap<String, String?>()
            params["_id"] = id
            val serverResponse = client.getPostResponse(requestUrl, params)
            if (!client.validateServerResponse(serverResponse, url)) {
                completion.invoke(false, false, null)
                return null
            }
            var serverResult: String? = null
            var responseBody: ResponseBody? = null
            responseBody = serverResponse.body
            serverResult = if (responseBody != null) {
                // The body is read in full and then closed, so the connection is released before
                // any parsing.
                val content = responseBody.string()
                responseBody.close()
                content
            } else {
                null
            }
            if (serverResult == null) {
                completion.invoke(false, false, null)
                return null
            }
            // An empty body counts as a successful reply with nothing in it, which is distinct
            // from a missing body.
            if (serverResult.isEmpty()) {
                completion.invoke(true, true, null)
                return null
            }
            val builder: GsonBuilder = GsonBuilder()
            // Date fields in the preview JSON are decoded by GsonUTCDateAdapter rather than Gson's
            // default date handling.
            builder.registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
            val gson: Gson = builder.create()

            // Malformed data is logged and reported as a failure.
            try {
                val apiResponse = gson.fromJson(
                    serverResult,
                    INetworkClient.PreviewResponse::class.java
                )
                // Gson returns null for input such as the JSON literal null, so that case is
                // reported as a failure.
                if (apiResponse != null) {
                    completion.invoke(true, false, apiResponse)
                } else {
                    completion.invoke(false, false, null)
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Json parse exception: $serverResponse")
                FirebaseCrashlytics.getInstance().recordException(e)
                completion.invoke(false, false, null)
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completion.invoke(false, false, null)
        }
        return null
    }

    companion object {
        private const val TAG = "NetworkClient"
    }
}
