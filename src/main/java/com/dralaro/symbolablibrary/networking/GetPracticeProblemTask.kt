/*
 * Fetches one practice problem for a subject, topic and subtopic and completes the completion
 * source with a PracticeProblemHolder that also keeps the raw JSON it came from. Form fields are
 * posted through networkClient and the response is validated. A valid body is parsed with Gson,
 * and a null parse result is set as an error instead of a result. Rejected responses and missing
 * bodies are logged to Crashlytics and set as errors, and I/O errors go to
 * NetworkClient.reportError with true. Parse errors are logged with the body text and recorded
 * before being set as the error.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.utils.log
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.HashMap
import org.json.JSONException

class GetPracticeProblemTask(
    private val networkClient: NetworkClient,
    private val subjectId: String,
    private val topicId: String,
    private val subTopicId: String,
    private val appSubsc: Boolean,
    private val index: Int,
    private val completionSource: TaskCompletionSource<Any?>
)
    : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg parameters: Void?): Void? {
        val practiceURL = "/api/practice/problem/get"
        val fullGetPracticeProblemURL = networkClient.application.baseUrl + practiceURL
        val url = URL(fullGetPracticeProblemURL)
        val params: HashMap<String, String> = HashMap<String, String>().apply {
            put("subject", subjectId)
            put("topic", topicId)
            put("subTopic", subTopicId)
            // The subscription flag is sent as the text "true" or "false".
            put("appSubsc", appSubsc.toString())
            put("language", networkClient.currLang)
            // index is optional: a negative value omits the field, so -1 sends no index while 3
            // sends "3".
            if (index >= 0) {
                put("index", index.toString())
            }
        }

        // Declared outside the try so the parse handlers can log the body; it is a var because the
        // body-reading lambda assigns it.
        var value: String? = null
        try {
            val response = networkClient.getPostResponse(fullGetPracticeProblemURL, params)

            if (networkClient.validateServerResponse(response, url))
            {
                response.body?.run {
                    value = string()
                    close()
                }

                if(value != null) {
                    val holder: PracticeProblemHolder? = Gson().fromJson(value, PracticeProblemHolder::class.java)
                    // apply stores the raw text and returns the holder, so setResult runs for any
                    // non-null holder and the elvis branch runs only when Gson returned null.
                    holder?.apply {
                        rawProblemHolderContent = value
                    }?.also {
                        completionSource.setResult(holder)
                    } ?: completionSource.setError(Exception("getPracticeProblem body empty!"))
                }
                else{
                    FirebaseCrashlytics.getInstance().apply {
                        log(6, "NetworkClient", ("getPracticeProblem body null!"))
                    }.also {
                        completionSource.setError(Exception("getPracticeProblem body null!"))
                    }
                }
            }
            else
            {
                FirebaseCrashlytics.getInstance().apply {
                    log(6, "NetworkClient", ("Response status code from getPracticeProblem: ${response.code}"))
                }.also {
                    completionSource.setError(Exception("Response status code from getPracticeProblem: ${response.code}"))
                }
            }
        } catch (e: IOException) {
            NetworkClient.reportError(e, true)
            completionSource.setError(e)
        } catch (e: JsonParseException) {
            // Handle parsing error
            FirebaseCrashlytics.getInstance().apply {
                log(6, "NetworkClient", "Could not parse JSON: ${value ?: ""}")
            }.also {
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
            }
        } catch (e: JSONException) {
            // Handle parsing error
            FirebaseCrashlytics.getInstance().apply {
                log(6, "NetworkClient", "Could not parse JSON: ${value ?: ""}")
            }.also {
                FirebaseCrashlytics.getInstance().recordException(e)
                completionSource.setError(e)
            }
        }

        return null
    }
}
