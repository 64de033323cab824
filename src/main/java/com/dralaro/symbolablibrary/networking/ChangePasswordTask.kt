/*
 * Posts a password change to the server on an AsyncTask worker thread and settles the given
 * completion source with the outcome. The form fields go through networkClient's POST and response
 * check, and the body is then parsed as a MobileResponse. A non-null alert becomes a
 * ChangePasswordValidationFailedException; otherwise the result is the string "Success". Each
 * handled failure path sets an error before returning.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.gson.Gson
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.HashMap

class ChangePasswordTask(
    private val networkClient: NetworkClient,
    private val currentPassword: String,
    private val newPassword: String,
    private val confirmPassword: String,
    private val completionSource: TaskCompletionSource<Any?>)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        val apiUrl = "/api/user/changePassword"
        val fullApiUrl = networkClient.application.baseUrl + apiUrl
        // The server receives the new password twice, as password and password2, and force is
        // always sent as false.
        val params: HashMap<String, String> = HashMap<String, String>().apply {
            put ("currentPassword", currentPassword)
            put ("password", newPassword)
            put ("password2", confirmPassword)
            put ("force", "false")
        }

        try {
            val response = networkClient.getPostResponse(fullApiUrl, params)

            if (!networkClient.validateServerResponse(response, URL(fullApiUrl))) {
                completionSource.setError(Exception())
                return null
            }

            // The body is read to a string and closed in one step; a missing body yields null and
            // is reported as a plain error below.
            val responseBody = response.body?.run {
                string().also { close() }
            }

            if (responseBody == null) {
                completionSource.setError(Exception())
                return null
            }

            val responseObjectVal = Gson().fromJson(responseBody, MobileResponse::class.java)
            // An alert means the server answered but refused the change; its text travels inside
            // the exception.
            if (responseObjectVal.alert != null) {
                completionSource.setError(INetworkClient.ChangePasswordValidationFailedException(responseObjectVal.alert))
                return null
            }
            completionSource.setResult("Success")

        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completionSource.setError(e)
        }


        return null
    }
}
