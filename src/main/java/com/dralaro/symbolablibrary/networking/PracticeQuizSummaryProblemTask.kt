/*
 * Requests quiz statistics for a subject, topic, level and language from
 * baseUrl/api/practice/quiz/stats and decodes a JSON array of QuizStats. completionSource resolves
 * with one entry. Several entries give the one with the most submissions, one entry gives itself,
 * and none gives a blank QuizStats marked noData. A rejected status or a missing body is logged to
 * Crashlytics and set as an error. IO and JSON parse failures also end as errors on
 * completionSource.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralaro.symbolablibrary.models.userdata.QuizStats
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.HashMap
import org.json.JSONException

class PracticeQuizSummaryProblemTask
    (
    private val client: NetworkClient,
    private val subjectId: String,
    private val topicId: String,
    private val level: String,
    private val completionSource: TaskCompletionSource<Any?>,
) : AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        val lang = client.currLang
        val urlString =
            "${client.application.baseUrl}/api/practice/quiz/stats"
        val url = URL(urlString)
        // This is declared outside the try so the JSON catch blocks can include the raw text in
        // their log messages.
        var jsonResponse: String? = null
        var gson: Gson
        try {
            val params = HashMap<String, String?>()
            params["subject"] = subjectId
            params["topic"] = topicId
            params["level"] = level
            params["limit"] = "1"
            params["language"] = lang
            // The request goes to the application's base URL, not to a caller-supplied server.
            val response = client.getPostResponse(urlString, params)
            if (!client.validateServerResponse(response, url)) {
                FirebaseCrashlytics.getInstance()
                    .log(Log.ERROR, TAG, "Response status code from QuizStats: " + response.code)
                completionSource.setError(Exception("Response status code from QuizStats: " + response.code))
                return null
            }
            val body = response.body
            if (body == null) {
                FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "QuizStats body null!")
                completionSource.setError(Exception("QuizStats body null!"))
                return null
            }
            // The body is read in full and then closed before Gson parses the text.
            jsonResponse = body.string()
            body.close()
            gson = Gson()
            // The QuizStats array class makes Gson expect a top-level JSON array. The array is
            // then copied into a List.
            val statsList =
                gson.fromJson(
                    jsonResponse,
                    arrayOf<QuizStats>().javaClass
                ).toList()
            if (statsList.count() > 1) {
                // Pick the entry with the most submissions; the first one wins ties.
                var largestSubmissionIndex = 0
                // Starting the maximum at 0 means entries with no submissions never replace index
                // 0. For submitted values [0, 3, 3], the first 3 takes over at index 1 and the
                // second 3 does not, so index 1 is chosen.
                var largestSubmission = 0
                statsList.forEachIndexed { index, quizStats ->
                    if (quizStats.submitted > largestSubmission) {
                        largestSubmission = quizStats.submitted
                        largestSubmissionIndex = index
                    }
                }
                completionSource.trySetResult(statsList[largestSubmissionIndex])
            } else {
                // An empty array becomes a placeholder with noData = true, so the caller always
                // gets a result rather than null.
                completionSource.trySetResult(statsList.firstOrNull() ?: QuizStats().apply { noData = true })
            }
        } catch (ioException: IOException) {
            // Unlike the JSON branches, IO failures go to NetworkClient.reportError instead of a
            // direct Crashlytics log.
            NetworkClient.reportError(ioException, true)
            completionSource.setError(ioException)
        } catch (jsonException: JSONException) {
            FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Could not parse JSON: " + (jsonResponse ?: ""))
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            completionSource.setError(jsonException)
        } catch (parseException: JsonParseException) {
            FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Could not parse JSON: " + (jsonResponse ?: ""))
            FirebaseCrashlytics.getInstance().recordException(parseException)
            completionSource.setError(parseException)
        }
        return null
    }

    companion object {
        private const val TAG = "NetworkClient"
    }
}
