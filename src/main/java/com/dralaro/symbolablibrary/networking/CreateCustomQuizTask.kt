/*
 * Requests a new custom quiz built from chosen subtopics of one subject and topic, and completes
 * the completion source with the parsed UserQuizData. Form fields, including networkClient's
 * current language, are posted through networkClient and the response is validated. Its body is
 * then read, closed and deserialized with UserQuizDataTypeToken. A rejected response or a missing
 * body is logged to Crashlytics and set as an error. I/O failures are also passed to
 * NetworkClient.reportError with false, and Gson parse failures are set as the error without
 * logging.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.HashMap

class CreateCustomQuizTask(
    private val networkClient: NetworkClient,
    private val subjectId: String,
    private val topicId: String,
    private val subTopicIds: List<String>,
    private val completionSource: TaskCompletionSource<Any?>)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        val createCustomQuizURL = "/api/practice/customQuiz/create"
        val fullCreateCustomQuizURL = networkClient.application.baseUrl + createCustomQuizURL
        val createCustomQuizurl = URL(fullCreateCustomQuizURL)
        val params: HashMap<String, String> = HashMap<String, String>().apply {
            put("subject", subjectId)
            put("topic", topicId)
            // Subtopic ids are sent as one field joined by " | ", so ["a", "b"] becomes "a | b"
            // and an empty list sends an empty string.
            put("subTopics", subTopicIds.joinToString(" | "))
            put("language", networkClient.currLang)
        }

        try {
            val response = networkClient.getPostResponse(fullCreateCustomQuizURL, params)

            if (networkClient.validateServerResponse(response, createCustomQuizurl)) {
                // The string is captured before close() so the stream is released before parsing;
                // a null body leaves body null.
                val body = response.body?.run {
                    val value = string()

                    close()

                    value
                }

                if(body != null) {
                    val quizData = Gson().fromJson<UserQuizData?>(body, UserQuizDataTypeToken().type)

                    completionSource.setResult(quizData)
                }
                else
                {
                    FirebaseCrashlytics.getInstance().apply {
                        log(6, "NetworkClient", "createCustomQuiz body null!")
                    }.also {
                        completionSource.setError(Exception("createCustomQuiz body null!"))
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance().apply {
                    log(6, "NetworkClient", ("Response status code from createCustomQuiz: ${response.code}"))
                }.also {
                    completionSource.setError(Exception("Response status code from createCustomQuiz: ${response.code}"))
                }
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, false)
            completionSource.setError(e)
        } catch (e: JsonParseException) {
            completionSource.setError(e)
        }

        return null
    }
}
