/*
 * Sends a new email and password to the user update-email endpoint on a background thread and
 * reads the reply as a MobileResponse. The TaskCompletionSource ends in one of three ways:
 * "Success" when the reply carries no alert, a ChangePasswordValidationFailedException built from
 * a non-null alert, or an error for a failed status check, missing body, unparsable JSON or I/O
 * failure.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.gson.Gson
import com.google.gson.JsonParseException
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

internal class UpdateEmailTask(
    private val client: NetworkClient,
    private val email: String,
    private val password1: String,
    private val password2: String?,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        val requestUrl = (
            client.application.baseUrl +
            "/api/user/updateEmail"
        )

        val postParams = HashMap<String, String>()
        postParams["newEmail"] = email
        postParams["password"] = password1
        // password2 is optional. When it is null, the key is left out of the form rather than sent
        // empty.
        if (password2 != null) {
            postParams["password2"] = password2
        }

        try {
            val response = client.getPostResponse(requestUrl, postParams)

            // Check response status.
            // On invalid, return the error about invalid response
            if (!client.validateServerResponse(response, URL(requestUrl))) {
                completionSource.setError(Exception())
                return null
            }

            var responseString: String? = null
            val body = response.body

            if (body != null) {
                responseString = body.string()
                body.close()
            }

            // Check response
            if (responseString == null) {
                completionSource.setError(Exception())
                return null
            }

            val gson = Gson()
            // Gson returns null for an empty or literal "null" body, which is why the type is
            // nullable and checked below.
            val mobileResponse: MobileResponse? = gson.fromJson(responseString, MobileResponse::class.java)
            if (mobileResponse == null) {
                completionSource.setError(Exception())
                return null
            }
            // Any alert text, even an empty one, counts as a validation failure, and only a null
            // alert leads to "Success".
            if (mobileResponse.alert != null) {
                val exception =
                    INetworkClient.ChangePasswordValidationFailedException(mobileResponse.alert)
                completionSource.setError(exception)

                return null
            }

            completionSource.setResult("Success")
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completionSource.setError(e)
        } catch (e: JsonParseException) {
            completionSource.setError(e)
        }

        return null
    }
}
