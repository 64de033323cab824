/*
 * Downloads a notes list from a caller-supplied URL with a GET through networkClient and reports
 * the outcome to an INoteResponse callback rather than a completion source. After validation, the
 * body is parsed as an array of NoteWeb, with dates decoded by GsonUTCDateAdapter. A rejection, a
 * missing body, a null parse result, a JSON syntax error or an I/O error each call onFail. Both
 * callbacks run on the AsyncTask worker thread.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.models.NoteWeb
import com.dralaro.symbolablibrary.models.userdata.GsonUTCDateAdapter
import com.dralaro.symbolablibrary.utils.log
import java.io.IOException
import java.net.URL
import java.util.Date

class GetNotesTask(
    private val requestUrl: String,
    private val networkClient: NetworkClient,
    private val notesResponse: INetworkClient.INoteResponse)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            val url = URL(requestUrl)
            val response = networkClient.getResponseForUrl(url)

            if (!networkClient.validateServerResponse(response, url)) {
                notesResponse.onFail()
                return null
            }

            val responseBody = response.body?.run {
                string().also { close() }
            }

            if (responseBody == null) {
                notesResponse.onFail()
                return null
            }

            var notes: Array<NoteWeb>?
            val gsonBuilder = GsonBuilder()
            // Registering the adapter routes every Date field in the parsed notes through
            // GsonUTCDateAdapter instead of Gson's default date handling.
            gsonBuilder.registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
            val gson = gsonBuilder.create()
            try {
                notes = gson.fromJson(responseBody, Array<NoteWeb>::class.java)
                // Gson can return null, for example for an empty body, and that is treated as a
                // failure rather than as an empty list.
                if (notes != null) {
                    notesResponse.onSuccess(notes)
                } else {
                    notesResponse.onFail()
                }
            } catch (ex: JsonSyntaxException) {
                ex.printStackTrace()
                FirebaseCrashlytics.getInstance().apply {
                    log(6, "NetworkClient", "Json parse exception: $response")
                }.also {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }

                notesResponse.onFail()
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            notesResponse.onFail()
        }

        return null
    }
}
