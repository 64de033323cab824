/*
 * Requests a new quiz for a subject, topic, level and the current language from
 * baseUrl/api/practice/quiz/data. It decodes the body into UserQuizData and resolves
 * completionSource with it. A rejected status or a missing body is logged to Crashlytics and set
 * as an error. IO failures go to NetworkClient.reportError as well as the error. JSON parse
 * failures only set the error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.HashMap

class QuizDataTask(
    private val client: NetworkClient,
    private val subjectId: String,
    private val topicId: String,
    private val level: String,
    private val completionSource: TaskCompletionSource<Any?>,
) : AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg parameters: Void?): Void? {
        val urlString =
            "${client.application.baseUrl}/api/practice/quiz/data"
        val url = URL(urlString)
        val params = HashMap<String, String?>()
        params["subject"] = subjectId
        params["topic"] = topicId
        params["level"] = level
        // The params map holds strings, so the flag is sent as the text "true".
        params["newQuiz"] = "true"
        params["language"] = client.currLang
        try {
            val response = client.getPostResponse(urlString, params)
            if (!client.validateServerResponse(response, url)) {
                FirebaseCrashlytics.getInstance()
                    .log(Log.ERROR, TAG, "Response status code from getQuizData: " + response.code)
                completionSource.setError(Exception("Response status code from getQuizData: " + response.code))
                return null
            }
            val body = response.body
            if (body == null) {
                FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "getQuizData body null!")
                completionSource.setError(Exception("getQuizData body null!"))
                return null
            }
            // The body is read in full and then closed before parsing.
            val jsonResponse = body.string()
            body.close()
            // UserQuizDataTypeToken gives Gson the target as a Type rather than a Class.
            val jsonToken = UserQuizDataTypeToken().type
            val gson = Gson()
            // An empty body or the JSON literal null decodes to null, and that null is then set as
            // a successful result.
            val quizData = gson.fromJson<UserQuizData>(jsonResponse, jsonToken)
            completionSource.trySetResult(quizData)
        } catch (ioException: IOException) {
            NetworkClient.reportError(ioException, false)
            completionSource.setError(ioException)
        } catch (e: JsonParseException) {
            completionSource.setError(e)
        }
        return null
    }

    companion object {
        private const val TAG = "NetworkClient"
    }
}
