/*
 * Saves a practice problem to the notebook endpoint from a background thread, always labelled as
 * saved from Practice, and resolves the completion source with a bare SaveNoteResult. Unlike note
 * saving, the reply is not parsed as JSON: any body containing "upgrade" in any letter case means
 * UpgradeRequired. A successful save first asks the application to synchronize notes and then
 * resolves as Succeeded. Validation failures and IOExceptions resolve as Failed.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.Locale

class SavePracticeProblemTask(
    private val client: NetworkClient,
    private val problem: String,
    private val license: String,
    private val topicKey: String,
    private val url: String,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        val requestUrl = client.application.baseUrl + "/api/notebook/addNote"

        val formElements = HashMap<String, String?>()
        formElements["problem"] = problem
        formElements["isMobile"] = "1"
        formElements["isNotebook"] = "1"
        formElements["license"] = license
        formElements["topic"] = topicKey
        formElements["url"] = url
        formElements["savedFrom"] = INetworkClient.NoteSavedFrom.Practice.identifier

        try {
            val response = client.getPostResponse(requestUrl, formElements)
            val responseUrl = URL(requestUrl)

            if (!client.validateServerResponse(response, responseUrl)) {
                completionSource.trySetResult(INetworkClient.SaveNoteResult.Failed)
                return null
            }
            var responseData: String?
            with(response.body) {
                responseData = this?.string()
                this?.close()
            }

            if (responseData != null &&
                responseData?.lowercase(Locale.ROOT)?.contains("upgrade") == true) {
                completionSource.trySetResult(INetworkClient.SaveNoteResult.UpgradeRequired)
                return null
            }

            client.application.notifyNotesShouldBeSynchronized()
            completionSource.trySetResult(INetworkClient.SaveNoteResult.Succeeded)
        } catch (error: IOException) {
            NetworkClient.reportError(error, false)
            completionSource.trySetResult(INetworkClient.SaveNoteResult.Failed)
            return null
        }

        return null
    }
}
