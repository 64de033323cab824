/*
 * Sends a user graph description to a plotting endpoint and passes the raw response text to an
 * INoteDataResponse callback. Any non-200 status fails and is recorded to Crashlytics along with
 * the input, before networkClient's validation runs. An empty or missing body fails with an
 * invalid-response message, and I/O errors fail with the connection message. The first onFail
 * argument is true only on the I/O path.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import java.io.IOException
import java.net.URL
import java.util.HashMap

class GetPlottingInfoTask(
    private val graphingObject: String,
    private val networkClient: NetworkClient,
    private val requestUrl: String,
    private val graphingInfoResult: INetworkClient.INoteDataResponse)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            val postParams = HashMap<String, String>()
            postParams["userGraph"] = graphingObject
            val response = networkClient.getPostResponse(requestUrl, postParams)

            if (response.code != 200) {
                graphingInfoResult.onFail(false, R.string.server_error)

                FirebaseCrashlytics.getInstance().apply {
                    recordException(Exception("Server error on plot: ${response.code}, on input params: ${postParams["userGraph"]}"))
                }

                // The unread body is closed here because this path returns before the normal
                // read-and-close step.
                response.body?.close()
                return null
            }

            if (!networkClient.validateServerResponse(response, URL(requestUrl))) {
                graphingInfoResult.onFail(false, R.string.server_error)
                return null
            }

            val responseBody = response.body?.run {
                string().also { close() }
            }

            // Unlike the other tasks here, an empty string is rejected too, not just a missing
            // body.
            if (responseBody == null || responseBody.isEmpty()) {
                graphingInfoResult.onFail(false, R.string.invalid_server_response)
                return null
            }

            graphingInfoResult.onSuccess(responseBody)
        } catch (e: IOException) {
            NetworkClient.reportError(e, true)

            graphingInfoResult.onFail(true, R.string.please_check_your_internet_connection_and_try_again)
        }

        return null
    }
}
