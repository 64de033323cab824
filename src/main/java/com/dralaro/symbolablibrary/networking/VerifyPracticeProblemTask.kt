/*
 * Posts caller-built form parameters to a caller-given URL on a background thread and parses the
 * reply as a VerificationResult. The problem and solution are not added to the request here. They
 * only enrich the log and error message when the status check fails. Every path completes the
 * TaskCompletionSource once, and the AsyncTask return value is always null.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralaro.symbolablibrary.models.userdata.VerificationResult
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

internal class VerifyPracticeProblemTask(
    private val client: NetworkClient,
    private val requestUrlString: String,
    private val params: HashMap<String, String>,
    private val completionSource: TaskCompletionSource<Any?>,
    private val problem: String,
    private val solution: String
) : AsyncTask<Void, Void, Void?>() {

    override fun doInBackground(vararg parameters: Void): Void? {
        try {
            val response = client.getPostResponse(requestUrlString, params)
            // The URL object is built after the request and is used only for the status check. A
            // malformed string throws MalformedURLException, which is an IOException, so it lands
            // in that catch.
            val url = URL(requestUrlString)

            // Check response status.
            // On invalid, return the error about invalid response
            if (!client.validateServerResponse(response, url)) {
                // E.g. a 500 reply for problem "x^2" gives "Response status code from
                // verifyPracticeProblem: 500 for problem: x^2, and solution: ...". That text is
                // both logged and set as the error.
                val error =
                    "Response status code from verifyPracticeProblem: ${response.code} for problem: $problem, and solution: $solution"
                log(
                    FirebaseCrashlytics.getInstance(), Log.ERROR, "NetworkClient", error
                )
                completionSource.setError(Exception(error))
                return null
            }

            val responseBody = response.body
            if (responseBody != null) {
                val responseString = responseBody.string()
                responseBody.close()

                val gson = Gson()
                val result = gson.fromJson<VerificationResult>(
                    responseString,
                    VerifyPracticeProblemTypeToken().type
                )
                completionSource.setResult(result)
                // Returns right after setResult, so the final return below is reached only through
                // the null-body, IOException and parse-error paths.
                return null
            } else {
                log(
                    FirebaseCrashlytics.getInstance(), Log.ERROR, "NetworkClient",  "verifyPracticeProblem body null!")
                completionSource.setError(Exception("verifyPracticeProblem body null!"))
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completionSource.setError(e)
        } catch (e: JsonParseException) {
            // Gson parse failures are passed on as the error without being logged or recorded.
            completionSource.setError(e)
        }

        return null
    }
}
