package com.dralaro.symbolablibrary.networking

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState
import g2.m_2
import g2.n_2
import helpers.KeyLabelHelper
import holders.ValueHolder
import java.io.IOException
import java.net.URL
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The anonymous AsyncTask subclasses below keep a reference to this client. This annotation turns
 * off lint's StaticFieldLeak check for all of them.
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient
internal constructor(internal val application: IApplication,
                     private val importantTaskExecutor: NetworkClientExecutor,
                     private val client: OkHttpClient,
                     internal val persistence: Persistence,
                     internal var currLang: String) : INetworkClient, KeyLabelHelper {

    private val responseKey: String
    private val graphKey: String
    private val idKey: String

    override fun removeNote(dralaroQuestion: String?,
                            problem: String?): m_2 {
        val task = n_2()
        // The request runs on importantTaskExecutor's pool, off the caller's thread. task.a is
        // returned at once, before the request finishes.
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void): Void? {
                val url = application.baseUrl + "/api/notebook/deleteNotes"
                val params = HashMap<String, String>()
                // Null arguments are left out of the form, so the server sees only the fields that
                // were given.
                if (problem != null) {
                    params["problems"] = problem
                }
                if (dralaroQuestion != null) {
                    params["dralaro_questions"] = dralaroQuestion
                }
                params["isMobile"] = "1"
                params["savedFrom"] = INetworkClient.NoteSavedFrom.Practice.identifier

                try {
                    val serverResponse = getPostResponse(url, params)
                    // A failed validation and an IOException both give Failed. Only a validated
                    // response gives Succeeded, and its body is not read.
                    if (!validateServerResponse(serverResponse, URL(url))) {
                        task.c(INetworkClient.SaveNoteResult.Failed)
                        return null
                    }
                    task.c(INetworkClient.SaveNoteResult.Succeeded)
                } catch (e: IOException) {
                    reportError(e, false)
                    task.c(INetworkClient.SaveNoteResult.Failed)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return task.a
    }

    // Each list is joined with tabs into one removeNote call. For example, ["a","b"] becomes
    // "a\tb". Empty lists become empty strings rather than null, so both form fields are always
    // sent.
    override fun removeNotes(dralaroQuestions: List<String>,
                             problems: List<String>): m_2 = removeNote(
            dralaroQuestions.joinToString("\t"),
            problems.joinToString("\t"))


    override fun requestAiChat(gptData: String,
                               userMessage: String,
                               sessionId: String,
                               userTextCameFromButton: String,
                               query: String,
                               solutionInfo: String?,
                               aiChatResponse: INetworkClient.IAiChatResponse) {

        val url = application.baseUrl + "/pub_api/gptExplanationMobile"

        val data = mapOf(
                "data" to gptData,
                "userMessage" to userMessage,
                "conversationId" to sessionId,
                "userTextCameFromButton" to userTextCameFromButton,
                "problem" to query,
                "appName" to application.appName,
                "firstName" to (solutionInfo ?: ""),
                "language" to currLang)

        val request = buildRequestForUrl(URL(url))

        // Send the data form-encoded, missing values as empty strings
        val formBody = FormBody.Builder()
        for (key in data.keys) {
            formBody.add(key, data[key] ?: "")
        }
        request.post(formBody.build())

        val call = client.newCall(request.build())

        val stringBuilder = StringBuilder()

        // Each call gets its own StringBuilder, so text from separate chat calls is not mixed.
        call.enqueue(AiChatCallback(aiChatResponse, stringBuilder))
    }

    override fun requestChImage(imageUrl: String): m_2 {
        return m_2.e(IllegalArgumentException("Images not working yet"))
    }

    override fun requestChat(isInit: Boolean,
                             isFromPill: Boolean,
                             conversationId: String,
                             methodNumber: Long,
                             displayMessage: String?,
                             query: String,
                             methodString: String?,
                             methodQuestion: String?,
                             method: INetworkClient.APIResponseMetadata.APISolutionInfo?,
                             dym: List<INetworkClient.DisplayMessagePair>,
                             solvingMethods: List<INetworkClient.DisplayMessagePair>,
                             related: List<INetworkClient.DisplayMessagePair>,
                             practice: INetworkClient.PracticePair?,
                             usingHints: Boolean,
                             topicSubtopic: String,
                             gpt: String?,
                             aiChatResponse: INetworkClient.IChatResponse) {

        // isInit only chooses the endpoint. Both paths post the same JSON body.
        val path = if (isInit) "chatInit" else "chatMessage"
        val url = application.baseUrl + "/" + path

        val gson = Gson()

        val dataInitializer = mapOf(
                "solution" to method,
                "dym" to dym,
                "solvingMethods" to solvingMethods,
                "related" to related,
                "practice" to practice,
                "hasVerify" to usingHints,
                "topicSubtopic" to topicSubtopic)
        // With no stored billing state this stays an empty map. validThroughMillis is sent as a
        // string. A stored value that Gson cannot parse throws here, on the calling thread, before
        // any request is made.
        val previousState = mutableMapOf<String, Any?>().also { map ->
            persistence.billingPreviousState?.let { state ->
                val deserialized = Gson().fromJson<SubscriptionState>(state, object : TypeToken<SubscriptionState>() {}.type)
                map.putAll(mapOf(
                        "currency" to deserialized.currency,
                        "duration" to deserialized.duration,
                        "validThroughMillis" to deserialized.validThroughMillis?.toString(),
                        "paymentAmount" to deserialized.paymentAmount,
                        "stateString" to deserialized.stateString
                ))
            }
        }
        val subscriptionDetails = mapOf(
                "appName" to application.appName,
                "googleReceipt" to persistence.googlePlayOriginalJson,
                "googlePurchaseToken" to persistence.googlePlayPurchaseToken,
                "googleProductId" to persistence.googlePlaySubscribedSku,
                "googleOneTimePurchaseToken" to persistence.oneTimeAppPurchaseToken,
                "currency" to persistence.priceCode,
                "amount" to persistence.price,
                "duration" to persistence.billingDuration,
                "previousState" to previousState)
        val data = mapOf(
                "gptData" to gpt,
                "conversationId" to conversationId,
                "userMessage" to displayMessage,
                "isFromPill" to isFromPill,
                "query" to query,
                "methodDisplay" to methodString,
                "methodQuestion" to methodQuestion,
                "dataInitializer" to dataInitializer,
                "language" to currLang,
                "os" to "Android",
                "subscription" to subscriptionDetails)

        // With Gson's default settings, map entries whose value is null are left out of the JSON
        // body.
        val request = buildRequestForUrl(URL(url)).post(
                gson.toJson(data).toRequestBody("application/json; charset=utf-8".toMediaType()))

        // methodNumber goes to the callback so it can be tied to the response.
        client.newCall(request.build()).enqueue(ChatCallback(aiChatResponse, methodNumber))
    }

    override fun requestImage(imageUrl: String,
                              desiredResolutionWidthPx: Int): m_2 {
        // imageUrl is appended straight after baseUrl and followed by "&width=", so it must be a
        // path that already carries a query string. For example, "/img?id=5" with width 300 gives
        // baseUrl + "/img?id=5&width=300".
        val url = application.baseUrl + imageUrl + "&width=" + desiredResolutionWidthPx

        val task = n_2()

        ImageLoadTask(url, this, task).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return task.a
    }

    override fun resetPassword(email: String,
                               resetRequestResponse: INetworkClient.IResetRequestResponse) {
        // The language comes from currLang as it is when the reset is requested.
        val requestUrl = application.baseUrl + "/resetRequest?lang=" + currLang

        val params = HashMap<String, String>()
        params["email"] = email

        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void): Void? {
                try {
                    val serverResponse = getPostResponse(requestUrl, params)

                    if (!validateServerResponse(serverResponse, URL(requestUrl))) {
                        resetRequestResponse.onFail(R.string.invalid_server_response)
                        return null
                    }

                    val responseBody = serverResponse.body
                    if (responseBody != null) {
                        val response = responseBody.string()
                        // string() reads the whole body before it is closed.
                        responseBody.close()

                        parseResetResponse(response, resetRequestResponse)
                    }
                } catch (e: IOException) {
                    reportError(e, false)
                    resetRequestResponse.onFail(R.string.please_check_your_internet_connection_and_try_again)
                }

                return null
            }

            /**
             * Takes the JSON string response from the server and parses it to return either
             * a success response or a fail response if the response is missing, invalid or
             * holds an alert.
             *
             * @param response        The JSON response from the server.
             * @param responseHandler The object used to handle the response.
             */
            private fun parseResetResponse(response: String?,
                                           responseHandler: INetworkClient.IResetRequestResponse) {
                if (response != null) {
                    try {
                        val jsonResponse = JSONObject(response)
                        // An "alert" key means failure even when other fields are present. Its
                        // text goes to onFail directly instead of a string resource.
                        if (jsonResponse.has("alert")) {
                            responseHandler.onFail(jsonResponse.getString("alert")!!)
                        } else {
                            responseHandler.onSucceed(jsonResponse.toString())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        responseHandler.onFail(R.string.invalid_server_response)
                    }

                } else {
                    responseHandler.onFail(R.string.invalid_server_response)
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun saveGraph(graphId: String,
                           graphJson: String,
                           graphResponse: INetworkClient.IGraphSavedResponse) {
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void): Void? {
                // isMobile is sent as "true" here, while removeNote sends "1".
                val url = application.baseUrl + "/api/notebook/saveGraph"
                val params = HashMap<String, String>()
                params["graphId"] = graphId
                params["graphJson"] = graphJson
                params["isMobile"] = "true"

                try {
                    val serverResponse = getPostResponse(url, params)
                    // Only an exact 200 goes on to parsing. Every other code, including other 2xx
                    // codes, reports server_error with the first argument false.
                    if (serverResponse.code == 200) {
                        if (!validateServerResponse(serverResponse, URL(url))) {
                            graphResponse.onFailure(false, R.string.server_error)
                            return null
                        }

                        val responseBody = serverResponse.body
                        val response = responseBody?.string()
                        responseBody?.close()

                        if (response != null) {
                            val jsonResponse = JSONObject(response)
                            // responseKey is checked before graphKey, so a reply that holds both
                            // is reported as a failure.
                            when {
                                jsonResponse.has(responseKey) -> {
                                    val error = jsonResponse.getString(responseKey)!!

                                    // Any error text containing "upgrade", in any letter case,
                                    // maps to the graph-limit message. For example, "Please
                                    // Upgrade" gives maximum_graphs_exceeded, while other text is
                                    // passed on as it is.
                                    if (error.lowercase().contains("upgrade")) {
                                        graphResponse.onFailure(false, R.string.maximum_graphs_exceeded)
                                    } else {
                                        graphResponse.onFailure(false, error)
                                    }
                                }
                                jsonResponse.has(graphKey) -> {
                                    val graphObject = jsonResponse.getJSONObject(graphKey)
                                    if (graphObject.has(idKey)) {
                                        val returnedId = graphObject.getString(idKey)
                                        // Note sync is requested only once a graph id is present,
                                        // and before onSuccess runs.
                                        application.notifyNotesShouldBeSynchronized()
                                        graphResponse.onSuccess(returnedId!!)
                                    } else {
                                        graphResponse.onFailure(false, R.string.invalid_server_response)
                                    }
                                }
                                else -> graphResponse.onFailure(false, R.string.invalid_server_response)
                            }
                        } else {
                            graphResponse.onFailure(false, R.string.invalid_server_response)
                        }

                    } else {
                        graphResponse.onFailure(false, R.string.server_error)
                    }
                } catch (e: IOException) {
                    // The first onFailure argument is true only for thrown IOException and
                    // JSONException. Replies the server actually sent always pass false. The
                    // message falls back from localizedMessage to message to toString().
                    reportError(e, false)
                    val errorMessage = e.localizedMessage ?: e.message ?: e.toString()
                    graphResponse.onFailure(true, errorMessage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val errorMessage = e.localizedMessage ?: e.message ?: e.toString()
                    graphResponse.onFailure(true, errorMessage)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor, *arrayOf<Void>())
    }

    override fun saveNote(dralaroQuestion: String,
                          problem: String?,
                          license: String,
                          topic: String,
                          savedFrom: INetworkClient.NoteSavedFrom): m_2 {

        // Create a task
        val task = n_2()

        // Holder shared with the save task
        val saveResponse = ValueHolder(0)
        // The holder's value is set to an empty string before SaveNoteTask starts.
        saveResponse.value = ""

        SaveNoteTask(this, problem, license, topic, savedFrom, task, saveResponse, dralaroQuestion)
                .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return task.a
    }

}
