/*
 * Sends one camera event to "$targetServer/logCamera" as form fields: session id, action, info,
 * the user's connected id, the current language and the elapsed milliseconds. Nothing is returned
 * to the caller. Each attempt that gets a response leaves a Crashlytics breadcrumb with the status
 * code. IOException goes to NetworkClient.reportError. A NullPointerException is recorded along
 * with the server, language and device locale.
 */
package com.dralaro.symbolablibrary.networking

import android.app.Application
import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.utils.log
import java.io.IOException
import java.net.URL
import java.util.HashMap
import java.util.Locale

class LogCameraTask(
    private val targetServer: String,
    private val client: NetworkClient,
    private val elapsedTimeMs: Long,
    private val cameraSessionId: String,
    private val action: String,
    private val extraInfo: String
) : AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        val urlString =
            "$targetServer/logCamera"
        val user = client.application.userAccountModel
        val connectedId: String? = user.connectedId
        val lang = client.currLang
        // Locale.US keeps the digits ASCII whatever the device locale is, so 1500 ms is always
        // sent as "1500".
        val localizedScanner = String.format(Locale.US, "%d", *arrayOf<Any>(elapsedTimeMs))
        val params = HashMap<String, String?>()
        params["cameraSessionId"] = cameraSessionId
        params["action"] = action
        params["info"] = extraInfo
        // connectedId may be null, and the params map allows null values.
        params["connected"] = connectedId
        params["language"] = lang
        params["elapsed"] = localizedScanner
        try {
            val response = client.getPostResponse(urlString, params)
            val statusCode = response.code
            FirebaseCrashlytics.getInstance().log(
                Log.INFO,
                NetworkClient.TAG, "Logging camera event. "
                        + "CameraSessionID: " + cameraSessionId
                        + ", action: " + action
                        + ", info: " + extraInfo
                        + ", elapsed time: " + elapsedTimeMs
                        + ", response code: " + statusCode
            )
            // The validation result is not used, and the body is closed whether or not validation
            // passes.
            client.validateServerResponse(response, URL(urlString))
            response.body?.close()
        } catch (ioException: IOException) {
            NetworkClient.reportError(ioException, false)
        } catch (npe: NullPointerException) {
            // Safe calls keep the lookup of the device locale for this log message from throwing a
            // second NullPointerException.
            val deviceLocal = (client.application as Application?)
                ?.resources?.configuration?.locales?.get(0)
            FirebaseCrashlytics.getInstance().log(
                Log.ERROR,
                NetworkClient.TAG, "Logging camera event fail with NPE. "
                        + "CameraSessionID: " + cameraSessionId
                        + ", action: " + action
                        + ", info: " + extraInfo
                        + ", elapsed time: " + elapsedTimeMs
                        + ", targetServer: " + targetServer
                        + ", language: " + client.currLang
                        + ", device local: " + deviceLocal
            )
            FirebaseCrashlytics.getInstance().recordException(npe)
        }
        return null
    }
}
