/*
 * Runs a prepared OkHttp call synchronously on a background thread, then checks the response
 * against requestUrl. The body is closed only when validateServerResponse accepts the response.
 * Nothing is reported back to the caller, and IOException goes to NetworkClient.reportError.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import java.io.IOException
import java.net.URL
import okhttp3.Call
import okhttp3.internal.connection.RealCall

class LogoutTask(
    private val call: Call,
    private val client: NetworkClient,
    private val requestUrl: String,
) :
    AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            // call must be a RealCall. Any other Call throws ClassCastException here, which is not
            // caught.
            val response = (call as RealCall).execute()
            // The URL is built only after the call has run and is used only for validation, so a
            // bad requestUrl fails after the request has been sent.
            val url = URL(requestUrl)

            if (client.validateServerResponse(response, url)) {
                response.body?.close()
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
        }
        return null
    }

}
