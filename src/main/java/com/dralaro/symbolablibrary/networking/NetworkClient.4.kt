package com.dralaro.symbolablibrary.networking

import strings.StringFormatter
import components.KeyLabelHelper
import android.annotation.SuppressLint
import android.os.AsyncTask
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.utils.Encoder
import com.dralaro.symbolablibrary.utils.log
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONException

/**
 * The anonymous AsyncTask subclasses below are inner classes that hold a reference to this client.
 * The annotation silences the lint check that flags this.
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient private constructor(
    internal val application: IApplication,
    internal val persistence: Persistence,
    internal var currLang: String,
    private val importantTaskExecutor: NetworkClientExecutor,
    private val suggestTaskExecutor: NetworkClientExecutor) : INetworkClient, KeyLabelHelper {

    override fun getOverviewDataPerTopic(subjectId: String, topicId: String): Task<PracticeDashboardData?> {
        val deferred = TaskCompletionSource<PracticeDashboardData?>()
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val baseUrl = application.baseUrl
                val str =baseUrl + "/api/dashboard/topicData?subjectId=" + Encoder.encodeURIComponent(subjectId) + "&topicId=" + Encoder.encodeURIComponent(topicId)
                val url =URL(str)
                // Declared outside the try so the JSON catch can log the text that failed to
                // parse.
                var readText: String? = null
                try {
                    val response=getResponseForUrl(url)
                    if (validateServerResponse(response, url)) {
                        val body = response.body
                        if (body != null) {
                            // string() reads the whole body into memory. The body is closed only
                            // after that read succeeds.
                            readText = body.string()
                            body.close()
                            // The task completes exactly once on each path below: with the parsed
                            // data, or with an exception that describes the failure.
                            deferred.setResult(Gson().fromJson(readText, PracticeDashboardData::class.java) as PracticeDashboardData?)
                        } else {
                            log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "PracticeDashboardData body null!")
                            deferred.setException(Exception("PracticeDashboardData body null!"))
                        }
                    } else {
                        log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "Response status code from PracticeDashboardData: ".plus(response.code))
                        deferred.setException(Exception("Response status code from PracticeDashboardData: ".plus(response.code)))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    deferred.setException(e)
                } catch (e2: JSONException) {
                    // If the failure happened before the body was read, an empty string is logged
                    // instead.
                    log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "Could not parse JSON: ".plus(readText ?: ""))
                    FirebaseCrashlytics.getInstance().recordException(e2)
                    deferred.setException(e2)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        // The task is returned at once. It completes later on the important-task executor thread.
        return deferred.task
    }

    override fun getPlottingInfo(
        graphingObject: String,
        graphingInfoResult: INetworkClient.INoteDataResponse,
        requireLogin: Boolean,
        origin: String
    ) {
        // The userId value depends only on requireLogin.
        val userId = if (requireLogin) "fe" else "nolog"
        val str = application.baseUrl + "/pub_api/graph/plottingInfo?origin=" + origin + "&userId=" + userId
        PlottingInfoTask(graphingObject, this, str, graphingInfoResult).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun getPopQuiz(
        subject: String,
        topic: String,
        subTopic: String
    ): Task<*> {
        // The request task receives this TaskCompletionSource and is the only code that completes
        // it.
        val deferred = TaskCompletionSource<Any?>()
        PopQuizTask(this, subject, topic, subTopic, deferred).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    override fun getPracticeData(): Task<PracticeDashboardData?> {
        val deferred = TaskCompletionSource<PracticeDashboardData?>()
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                // currLang is read when the task runs on the executor, not when getPracticeData is
                // called. A language change made in between already applies to this request.
                // getSolutionApiBridge and getSolutionStepsApiBridge read it on the calling thread
                // instead.
                val str = currLang
                val str2 = StringFormatter.k(application.baseUrl, "/api/dashboard/getData?language=", str)
                val url = URL(str2)
                var readText: String? = null
                try {
                    val response = getResponseForUrl(url)
                    if (validateServerResponse(response, url)) {
                        val body = response.body
                        if (body != null) {
                            readText = body.string()
                            body.close()
                            deferred.setResult(Gson().fromJson(readText, PracticeDashboardData::class.java) as PracticeDashboardData?)
                        } else {
                            log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "PracticeDashboardData body null!")
                            deferred.setException(Exception("PracticeDashboardData body null!"))
                        }
                    } else {
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        log(crashlytics, 6, "NetworkClient", "Response status code from PracticeDashboardData: ${response.code}")
                        deferred.setException(Exception("Response status code from PracticeDashboardData: ${response.code}"))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    deferred.setException(e)
                } catch (e2: JSONException) {
                    log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "Could not parse JSON: ${readText ?: ""}")
                    FirebaseCrashlytics.getInstance().recordException(e2)
                    deferred.setException(e2)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    override fun getPracticeProblem(
        subjectId: String,
        topicId: String,
        subTopicId: String,
        level: Int,
        showHint: Boolean
    ): Task<*> {
        val deferred = TaskCompletionSource<Any?>()
        PracticeProblemTask(this, subjectId, topicId, subTopicId, showHint, level, deferred)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    override fun getPracticeQuizSummaryProblem(
        subjectId: String,
        topicId: String,
        level: String
    ): Task<*> {
        val deferred = TaskCompletionSource<Any?>()
        PracticeQuizSummaryProblemTask( this, subjectId, topicId, level, deferred)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return deferred.task
    }

    override fun getQuizData(subjectId: String, topicId: String, level: String): Task<*> {
        val deferred = TaskCompletionSource<Any?>()
        QuizDataTask(this, subjectId, topicId, level, deferred).executeOnExecutor(
            importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    override fun getSolutionApiBridge(
        query: String,
        choices: String?,
        origin: String,
        solutionStepsResponse: INetworkClient.INoteDataResponse
    ) {
        val requestUrl = StringFormatter.j(application.baseUrl, "/pub_api/bridge/solution")
        // The parameters are built on the calling thread before the task starts. Choices are added
        // only when they are non-null.
        val params = HashMap<String, String>().also {
            it["query"] = query
            it["origin"] = origin
            it["language"] = currLang
        }
        choices?.let {
            params["choices"] = it
        }
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                return try {
                    var responseContent = getPostResponse(requestUrl, params).body
                    var str = (if (responseContent != null) responseContent.string().also { responseContent.close() } else null)
                    // The literal text "null" is treated the same as a missing body. Both report a
                    // non-network failure.
                    if (str == null || str == "null") {
                        Log.w("NetworkClient", "Null response for solution.")
                        solutionStepsResponse.onFail(false, R.string.null_steps_response)
                        return null
                    }
                    // An empty body counts as success and skips JSON validation, which would
                    // otherwise reject it.
                    if (str.length == 0) {
                        solutionStepsResponse.onSuccess(str)
                        return null
                    }
                    if (!validateJsonResponse(str)) {
                        solutionStepsResponse.onFail(false, R.string.invalid_server_response)
                        return null
                    }
                    solutionStepsResponse.onSuccess(str)
                    null
                } catch (e: IOException) {
                    // The first onFail argument is true only here, when the request itself failed
                    // with an IOException.
                    solutionStepsResponse.onFail(true, R.string.please_check_your_internet_connection_and_try_again)
                    null
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun getSolutionOnly(
        rawQuery: String,
        origin: String,
        choices: List<String>
    ): Task<String?> {
        // The choices are joined with tabs, so ["a", "b"] becomes "a\tb" before encoding. An empty
        // list gives an empty string, but the choices parameter is still added.
        val choicesAsString = choices.joinToString("\t")
        val choicesParam = StringFormatter.x("&choices=", Encoder.encodeURIComponent(choicesAsString))
        // Locale.US keeps the formatted URL the same whatever the device locale is.
        val url = String.format(
            Locale.US,"%s/pub_api/solution?query=%s&language=%s&origin=%s%s", 
            application.baseUrl,
            Encoder.encodeURIComponent(rawQuery), 
            currLang, 
            origin, 
            choicesParam
        )
        val deferred = TaskCompletionSource<String?>()
        SolutionOnlyTask(url, this, rawQuery, deferred)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    override fun getSolutionPlot(rawQuery: String, origin: String): Task<String?> {
        val deferred = TaskCompletionSource<String?>()
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                return try {
                    val str =(application.baseUrl + "/pub_api/graph/plottingInfo")
                    val hashMap = HashMap<String, String>()

                    val formulas = listOf(
                        mapOf("fst" to (rawQuery)))
                    val userGraph = mapOf("formulas" to formulas)
                    
                    val userGraphJson = Gson().toJson(userGraph)
                    hashMap["userGraph"] = userGraphJson
                    hashMap["origin"] = origin
                    URL(str)
                    val responseContent = getPostResponse(str, hashMap).body
                    // The raw body becomes the result whatever the status code is. The result is
                    // null only when there is no body.
                    deferred.setResult((if (responseContent != null) responseContent.string().also { responseContent.close() } else null))
                    null
                } catch (e: IOException) {
                    deferred.setException(e)
                    null
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    override fun getSolutionStepsApiBridge(
        queryOrDralaroQuestion: String,
        isDralaroQuestion: Boolean,
        origin: String,
        referer: String?,
        choices: String?,
        dralaroFloatQuestion: String?,
        solutionStepsResponse: INetworkClient.INoteDataResponse
    ) {
        val requestUrl = StringFormatter.j(application.baseUrl, "/pub_api/bridge/steps")
        val params = HashMap<String, String>()
        params["dralaroQuestion"] = queryOrDralaroQuestion
        params["language"] = currLang
        params["origin"] = origin
        // The price, currency and duration are each sent only when Persistence has a value for
        // them.
        val price = persistence.getPrice()
        if (price != null) {
            params["amount"] = price
        }
        val priceCode = persistence.getPriceCode()
        if (priceCode != null) {
            params["currency"] = priceCode
        }
        val billingDuration = persistence.getBillingDuration()
        if (billingDuration != null) {
            params["duration"] = billingDuration
        }
        val billingPreviousState = persistence.getBillingPreviousState()
        if (billingPreviousState != null) {
            val subscriptionState = Gson().fromJson<SubscriptionState>(billingPreviousState, object : TypeToken<SubscriptionState>() {}.type)
            // A null field becomes an empty string, so all five previousState keys are always sent
            // together once a stored state exists.
            params["previousState.".plus("currency")] = subscriptionState.getCurrency() ?: ""
            params["previousState.".plus("duration")] = subscriptionState.getDuration() ?: ""
            // The Long is sent as its decimal text, for example 86400000 becomes "86400000".
            val validThroughMillis = subscriptionState.getValidThroughMillis()?.toString() ?: ""
            params["previousState.".plus("validThroughMillis")] = validThroughMillis
            params["previousState.".plus("paymentAmount")] = subscriptionState.getPaymentAmount() ?: ""
            params["previousState.".plus("stateString")] = subscriptionState.getStateString() ?: ""
        }
        val googlePlayOriginalJson = persistence.getGooglePlayOriginalJson()
        val googlePlayPurchaseToken = persistence.getGooglePlayPurchaseToken()
        val googlePlaySubscribedSku = persistence.getGooglePlaySubscribedSku()
        val googlePlayValues = arrayOf(googlePlayOriginalJson, googlePlayPurchaseToken, googlePlaySubscribedSku)
        // The receipt is only sent when all three Google Play values are known
        if (googlePlayValues.all { it != null }) {
            // Every entry was just checked to be non-null, so filterNotNull keeps all three in
            // order. Index 0 is the original JSON, 1 the purchase token and 2 the SKU.
            val listOf = googlePlayValues.filterNotNull()
            params["googleReceipt"] = listOf[0]
            params["googlePurchaseToken"] = listOf[1]
            params["googleProductId"] = listOf[2]
        }
        val oneTimeAppPurchaseToken = persistence.getOneTimeAppPurchaseToken()
        // The one-time purchase token is sent on its own, independent of the three-part receipt
        // above.
        if (oneTimeAppPurchaseToken != null) {
            params["googleOneTimePurchaseToken"] = oneTimeAppPurchaseToken
        }
        params["appName"] = application.appName
        referer?.let { 
            params["referer"] = it 
        }
        choices?.let { 
            params["choices"] = it
        }
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                try {
                    var responseContent = getPostResponse(requestUrl, params).body
                    var str = (if (responseContent != null) responseContent.string().also { responseContent.close() } else null)
                    if (str == null || str == "null") {
                        Log.w("NetworkClient", "Null response for steps.")
                        solutionStepsResponse.onFail(false, R.string.null_steps_response)
                        return null
                    }
                    // An empty body is passed to onSuccess as is, without JSON validation.
                    if (str.length == 0) {
                        solutionStepsResponse.onSuccess(str)
                        return null
                    }
                    if (!validateJsonResponse(str)) {
                        solutionStepsResponse.onFail(false, R.string.invalid_server_response)
                        return null
                    }
                    solutionStepsResponse.onSuccess(str)
                } catch (e: IOException) {
                    // Only an IOException is reported as a connection problem. All other failures
                    // above pass false.
                    solutionStepsResponse.onFail(true, R.string.please_check_your_internet_connection_and_try_again)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun getSuggestions(
        query: String,
        suggestionResponse: INetworkClient.SuggestionResponse
    ) {
        // URLEncoder uses form encoding, which differs from the Encoder.encodeURIComponent calls
        // elsewhere. A space becomes '+', so "x + 1" is sent as "x+%2B+1".
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        val str = application.baseUrl + "/suggest?userId=mobile&language=" + currLang + "&query=" + encodedQuery
        // A request that is already canceled is dropped before any task is queued. Its response
        // callback is then never called.
        if (suggestionResponse.canceled) return
        // Suggestions run on their own executor, separate from the one every other request in this
        // class uses.
        SuggestionsTask(str, this, suggestionResponse)
            .executeOnExecutor(suggestTaskExecutor.threadPoolExecutor)
    }
}
