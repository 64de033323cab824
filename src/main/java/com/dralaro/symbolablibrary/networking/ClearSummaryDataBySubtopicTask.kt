/*
 * Asks the server to clear the user's practice data for one subject, topic and subtopic, and
 * completes the completion source with the UserSubTopicData that the server returns. The request
 * goes through networkClient's POST and response validation, and a valid body is parsed with Gson.
 * A rejected response or a missing body is logged to Crashlytics at level 6 and set as an error
 * carrying the same message. I/O failures are reported through NetworkClient.reportError with true
 * as the second argument. Parse failures are logged with the raw body and recorded before being
 * set as the error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.HashMap
import org.json.JSONException

class ClearSummaryDataBySubtopicTask(
    private val networkClient: NetworkClient,
    private val subject: String,
    private val topic: String,
    private val subTopic: String,
    private val completionSource: TaskCompletionSource<Any?>)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        val apiURL = "/api/practice/subtopic/clear"
        val fullApiUrl = networkClient.application.baseUrl + apiURL
        val url = URL(fullApiUrl)

        // Declared outside the try so the parse-error handlers can log whatever body text was
        // read; it stays null if the failure came before reading.
        var data: String? = null
        try{
            val params: HashMap<String, String> = HashMap<String, String>().apply {
                put("subject", subject)
                put("topic", topic)
                put("subTopic", subTopic)
            }
            val response = networkClient.getPostResponse(fullApiUrl, params)
            if (networkClient.validateServerResponse(response, url)) {
                response.body?.run {
                    data = string()
                    close()
                }

                if(data != null) {
                    val userSubTopionData = Gson().fromJson(data, UserSubTopicData::class.java)
                    completionSource.setResult(userSubTopionData)
                }
                else{
                    FirebaseCrashlytics.getInstance().apply {
                        log(6, "NetworkClient", "userSummaryData body null!")
                    }.also {
                        completionSource.setError(Exception("userSummaryData body null!"))
                    }
                }
            } else {
                // An unaccepted response is reported with its HTTP status code, e.g. a 500 gives
                // "Response status code from userSummaryData: 500".
                FirebaseCrashlytics.getInstance().apply {
                    log(6, "NetworkClient", ("Response status code from userSummaryData: ${response.code}"))
                }.also {
                    completionSource.setError(Exception("Response status code from userSummaryData: ${response.code}"))
                }
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, true)
            completionSource.setError(e)
        } catch (e: JSONException) {
            // Handle parsing error
            FirebaseCrashlytics.getInstance().apply {
                // The elvis makes the log show an empty string rather than the text null when no
                // body was read.
                log(6, "NetworkClient", ("Could not parse JSON: ${data ?: ""}"))
            }.also {
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
            }
        } catch (e: JsonParseException) {
            FirebaseCrashlytics.getInstance().apply {
                log(6, "NetworkClient", ("Could not parse JSON: ${data ?: ""}"))
            }.also {
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
            }
        }
        return null
    }
}
