/*
 * Saves a note to the notebook endpoint from a background thread and resolves the completion
 * source with a pair of a SaveNoteResult and a message string. The reply body is parsed as a
 * NoteResponse. Its extra field, with the first character title-cased, and its response text, with
 * each "<br>" turned into a newline, form the message written into returnString. An extra value of
 * "upgrade" yields UpgradeRequired, and a failed validation or an IOException yields Failed. Every
 * other reply, including unparseable JSON, yields Succeeded, and every path shown settles through
 * trySetResult rather than an error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.Locale
import kotlin.jvm.internal.Ref

class SaveNoteTask(
    private val client: NetworkClient,
    private val display: String?,
    private val license: String,
    private val topic: String,
    private val savedFrom: INetworkClient.NoteSavedFrom,
    private val completionSource: TaskCompletionSource<Any?>,
    private val returnString: Ref.ObjectRef<String?>,
    private val dralaroQuestion: String
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        val url = client.application.baseUrl + "/api/notebook/addNote"

        // Build dictionary parameters
        val formElements = HashMap<String, String?>()

        // With a display string, the question is sent as dralaro_question. Without one, the same
        // text is sent as problem instead.
        display?.let {
            formElements["display"] = display
            formElements["dralaro_question"] = dralaroQuestion
        } ?: run {
            formElements["problem"] = dralaroQuestion
        }

        formElements["isMobile"] = "1"
        formElements["isNotebook"] = "1"
        formElements["license"] = license
        formElements["topic"] = topic
        formElements["savedFrom"] = savedFrom.identifier

        try {
            val response = client.getPostResponse(url, formElements)
            val responseUrl = URL(url)

            if (!client.validateServerResponse(response, responseUrl)) {
                // returnString.element is passed back exactly as it was handed in, because it is only
                // assigned after a parsed reply.
                completionSource.trySetResult(Pair(INetworkClient.SaveNoteResult.Failed, returnString.element))
                return null
            }
            var responseData: String?
            with(response.body) {
                responseData = this?.string()
                this?.close()
            }

            val gson = GsonBuilder().create()
            var extra = ""
            try {
                val noteResponse = gson.fromJson(responseData, NoteResponse::class.java)
                if (noteResponse != null) {
                    extra = noteResponse.extra
                    // Example: extra "upgrade" and response "Limit reached<br>Upgrade now" give
                    // "Upgrade Limit reached\nUpgrade now".
                    returnString.element = "${extra.replaceFirstChar { it.titlecase(Locale.ROOT) }} ${noteResponse.response.replace("<br>", "\n")}"
                }
            } catch (e: JsonSyntaxException) {
                // A malformed body leaves extra empty, so the task still resolves as Succeeded
                // with returnString unchanged.
                e.printStackTrace()
            }


            if (responseData != null && extra == "upgrade") {
                completionSource.trySetResult(Pair(INetworkClient.SaveNoteResult.UpgradeRequired, returnString.element))
                return null
            }

            completionSource.trySetResult(Pair(INetworkClient.SaveNoteResult.Succeeded, returnString.element))
        } catch (error: IOException) {
            NetworkClient.reportError(error, false)
            completionSource.trySetResult(Pair(INetworkClient.SaveNoteResult.Failed, returnString.element))
            return null
        }

        return null
    }
}
