package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import exchange.h_2
import java.io.IOException
import java.net.URL
import u4.d_2

class LogoutTask(
    private val call: d_2,
    private val client: NetworkClient,
    private val requestUrl: String,
) :
    AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        try {
            // call must be an h_2. Any other d_2 throws ClassCastException here, which is not
            // caught.
            val response = (call as h_2).h()
            val url = URL(requestUrl)

            // The body is closed only when the check passes.
            if (client.validateServerResponse(response, url)) {
                response.X?.close()
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
        }
        return null
    }

}
