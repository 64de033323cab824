/*
 * Fetches a pop quiz for one subject, topic and subtopic and completes the completion source with
 * the parsed UserQuizData. The POST goes through networkClient and the response is validated. The
 * body is then read, closed and deserialized with UserQuizDataTypeToken. A rejected response or a
 * missing body is logged to Crashlytics and set as an error with the same text. I/O errors are
 * also passed to NetworkClient.reportError with false, and Gson parse errors are set as the error
 * without logging.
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

class GetPopQuizTask(
    private val networkClient: NetworkClient,
    private val subject: String,
    private val topic: String,
    private val subTopic: String,
    private val completionSource: TaskCompletionSource<Any?>)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        val popquizURL = "/api/practice/popquiz/data"
        val fullPopquizURL = networkClient.application.baseUrl + popquizURL
        val url = URL(fullPopquizURL)
        val params: HashMap<String, String> = HashMap<String, String>().apply {
            put("subject", subject)
            put("topic", topic)
            put("subTopic", subTopic)
            // newQuiz is always sent as true, and the language field comes from networkClient's
            // current language.
            put("newQuiz", "true")
            put("language", networkClient.currLang)
        }

        try {
            val response = networkClient.getPostResponse(fullPopquizURL, params)

            if (networkClient.validateServerResponse(response, url)) {
                val body = response.body?.run {
                    val value = string()

                    close()

                    value
                }

                if(body != null) {
                    // The type token carries the full UserQuizData type to Gson. The result is
                    // declared nullable because Gson may return null, e.g. for an empty body, and
                    // that value is passed to setResult unchanged.
                    val quizData = Gson().fromJson<UserQuizData?>(body, UserQuizDataTypeToken().type)

                    completionSource.setResult(quizData)
                }
                else
                {
                    FirebaseCrashlytics.getInstance().apply {
                        log(6, "NetworkClient", "getPopQuiz body null!")
                    }.also {
                        completionSource.setError(Exception("getPopQuiz body null!"))
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance().apply {
                    log(6, "NetworkClient", ("Response status code from getPopQuiz: ${response.code}"))
                }.also {
                    completionSource.setError(Exception("Response status code from getPopQuiz: ${response.code}"))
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
