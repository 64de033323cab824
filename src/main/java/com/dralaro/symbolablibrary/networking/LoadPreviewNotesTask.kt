package com.dralaro.symbolablibrary.networking

import callbacks.ProblemSource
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
import java.util.HashMap
import u4.C_2

class LoadPreviewNotesTask(
    private val requestUrl: String,
    private val id: String,
    private val client: NetworkClient,
    private val completion: ProblemSource,
) : AsyncTask<Void?, Void?, Void?>() {
    /**
     * Outcomes: a failed check, missing body or parse failure gives (false, false, null). An empty
     * body gives (true, true, null). A parsed response gives (true, false, response).
     */
    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            val url = URL(requestUrl)
            val params = HashMap<String?, String?>()
            params["_id"] = id
            val serverResponse = client.getPostResponse(requestUrl, params)
            if (!client.validateServerResponse(serverResponse, url)) {
                completion.b(false, false, null)
                return null
            }
            var serverResult: String? = null
            var responseBody: C_2? = null
            responseBody = serverResponse.X
            serverResult = if (responseBody != null) {
                val content = responseBody.d()
                responseBody.close()
                content
            } else {
                null
            }
            if (serverResult == null) {
                completion.b(false, false, null)
                return null
            }
            // An empty body is kept apart from a missing one and skips parsing entirely.
            if (serverResult.isEmpty()) {
                completion.b(true, true, null)
                return null
            }
            val builder: GsonBuilder = GsonBuilder()
            // Date fields in the preview are parsed through GsonUTCDateAdapter.
            builder.b(GsonUTCDateAdapter())
            val gson: Gson = builder.a()

            // Malformed data is logged and reported as a failure.
            try {
                val apiResponse = gson.c(
                    INetworkClient.PreviewResponse::class.java,
                    serverResult
                )
                if (apiResponse != null) {
                    completion.b(true, false, apiResponse)
                } else {
                    completion.b(false, false, null)
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Json parse exception: $serverResponse")
                FirebaseCrashlytics.getInstance().recordException(e)
                completion.b(false, false, null)
            }
        } catch (e: IOException) {
            // Reported with the flag false, and completion still receives the failure triple.
            NetworkClient.reportError(e, false)
            completion.b(false, false, null)
        }
        return null
    }

    companion object {
        private const val TAG = "NetworkClient"
    }
}
