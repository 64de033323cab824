package com.dralaro.symbolablibrary.networking

import Q4.KeyLabelHelper
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.AsyncTask
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.utils.Encoder
import com.dralaro.symbolablibrary.utils.log
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.LinkedHashMap
import javax.net.ssl.HttpsURLConnection

/**
 * Each AsyncTask below is an anonymous inner object that holds this client, which is what the
 * suppressed lint check warns about.
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient : INetworkClient, KeyLabelHelper {

    private val application: IApplication
    private val persistence: Persistence
    private val deviceString: String

    private val osString: String

    /**
     * When set, this is sent as the PLAY_SESSION entry in every Cookie header built by
     * preflightSetCookies.
     */
    private var playSessionCookie: String? = null

    /**
     * Outcome of handle403: LogoutUser means the session cannot be recovered, TemporaryFailure
     * means the caller may try again later.
     */
    enum class RefreshResponse {
        Success,
        TemporaryFailure,
        LogoutUser
    }

    private val importantTaskExecutor : NetworkClientExecutor

    private val client : OkHttpClient

    private fun doLoginOrSignupPost(
        requestUrl: String,
        params: Map<String, String>,
        loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse,
        loginType: IUserAccountModel.LoginType,
        reason: String,
        createAcc: Boolean
    ){
        // Runs on the shared threadPoolExecutor rather than AsyncTask's default serial executor,
        // so a login is not queued behind other AsyncTasks.
        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void): Void? {

                try {

                    val response = getPostResponse(requestUrl, params)

                    // A non-200 status ends here with a generic failure. MalformedURLException
                    // from URL() is an IOException, so a bad URL reaches the catch below.
                    if (!validateServerResponse(response!!, URL(requestUrl))) {
                        loginOrSignupResponse.onFail(R.string.invalid_server_response)
                        return null
                    }

                    // The body can be read only once, so it is copied into a string before it is
                    // closed.
                    val jsonResponseText = response.body?.let {
                        val value = it.string()
                        it.close()
                        value
                    }

                    parseLoginResponse(jsonResponseText, loginType, reason, createAcc)


                } catch (e: IOException) {
                    reportError(e, false)
                    loginOrSignupResponse.onFail(R.string.please_check_your_internet_connection_and_try_again)
                }
                return null
            }

            private fun parseLoginResponse(
                jsonText: String?,
                method: IUserAccountModel.LoginType,
                methodReason: String,
                createAcc: Boolean
            ) {

                if (jsonText == null) {
                    loginOrSignupResponse.onFail(R.string.invalid_server_response)
                    return
                }

                try {

                    val json = JSONObject(jsonText)
                    // A server "alert" takes precedence: its text goes to the caller as is, and no
                    // cookie or analytics handling happens.
                    if (json.has("alert")) {
                        val alert = json.getString("alert")
                        loginOrSignupResponse.onFail(alert)
                        return
                    }

                    var cookie: String? = null
                    if (json.has("connected"))
                        cookie = json.getString("connected")

                    var jwt: String? = null
                    if (json.has("jwt"))
                        jwt = json.getString("jwt")

                    // The analytics event is sent before the cookie check, so it also fires for a
                    // response that then fails for lacking "connected".
                    val hashMap = HashMap<String, String>()
                    hashMap["method"] = method.toString()
                    hashMap["reason"] = methodReason
                    if(createAcc)
                        application.firebase.firebaseEvent("sign_up", hashMap)
                    else
                        application.firebase.firebaseEvent("login", hashMap)

                    // The "connected" value is required; jwt is optional and may reach onSucceed
                    // as null.
                    if (cookie == null || cookie.isEmpty()) {
                        loginOrSignupResponse.onFail(R.string.invalid_server_response)
                        return
                    }
                    // Notes sync is requested before onSucceed, so it happens even if the callback
                    // throws.
                    application.notifyNotesShouldBeSynchronized()

                    loginOrSignupResponse.onSucceed(cookie, jwt, method, createAcc)


                } catch (e: JSONException) {
                    e.printStackTrace()
                    loginOrSignupResponse.onFail(R.string.invalid_server_response)
                }

            }

        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    private fun forceUserLogin(){
        // Logs out first, so the login screen opens with no account signed in.
        application.userAccountModel.logOut()
        application.let {
            LoginActivity2021.showLoginScreenWithForceMessage(it)
        }
    }

    private fun getCurrentToken(): String? = persistence.accessToken

    private fun getOrientationString(): String {
        val currentOrientation =
            application.thisApplicationContext.resources.configuration.orientation;

        return when(currentOrientation){
            Configuration.ORIENTATION_PORTRAIT -> "portrait"
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            else -> {
                "unknown"
            }
        }
    }

    // Posts the parameters as a form; tokenOverride is the client used to send the request
    @Throws(MalformedURLException::class)
    private fun getPostResponse(requestUrl: String, params: Map<String, String>, tokenOverride: OkHttpClient = client): Response {

        val requestBuilder = buildRequestForUrl(URL(requestUrl))

        val formBodyBuilder = FormBody.Builder()

        for (key in params.keys) {
            // Fields are added in the map's iteration order, and a null value is sent as an empty
            // string.
            val value = params[key] ?: ""

            formBodyBuilder.add(key, value)
        }

        val formBody = formBodyBuilder.build()

        requestBuilder.post(formBody)

        // execute() blocks the calling thread until the response headers arrive.
        return tokenOverride.newCall(requestBuilder.build()).execute()
    }

    /**
     * Synchronous and uses the main client, so it must run off the UI thread.
     */
    fun getResponseForUrl(url: URL): Response{
        val request = buildRequestForUrl(url).build()

        return client.newCall(request).execute()
    }

    private fun getStoreApproved(): String {
        val store_approved = (persistence.hasPurchasedFullVersion || persistence.googlePlaySubscriptionValid)

        // True when the user has either a one-time purchase or a valid subscription.
        return if(store_approved)
            "true"
        else
            "false"
    }

    private fun handle403(oldToken: String): RefreshResponse {

        // Access token and user is currently logged in - if its null log user out
        val curToken = getCurrentToken()
        // A logged-in user with no stored token cannot be refreshed, so the user is logged out at
        // once.
        if (application.userAccountModel.isLoggedIn && curToken == null) {
            return RefreshResponse.LogoutUser
        }

        if (tokenShouldBeUpdated(oldToken)) {
            // Double-checked: the token is checked again under the lock, so when several requests
            // fail with the same old token only the first thread refreshes it. The others find a
            // changed token and return Success.
            synchronized(client) {
                val hasUpdatedToken = tokenShouldBeUpdated(oldToken)
                if (hasUpdatedToken) {
                    try {
                        // A separate client whose only interceptor rebuilds the Cookie header
                        // without purchase tokens.
                        val httpClientWithoutAuth: OkHttpClient =
                            OkHttpClient.Builder()
                                .addInterceptor(Interceptor {
                                    val originalRequest = it.request()
                                    val requestBuilder = originalRequest.newBuilder()
                                    preflightSetCookies(requestBuilder, false, false)
                                    val request = requestBuilder.build()
                                    it.proceed(request)
                                })
                                .build()

                        // Logged-in users refresh their session token; anonymous users ask for a
                        // fresh mobile token.
                        val url = if (application.userAccountModel.isLoggedIn)
                            application.baseUrl + "/refresh"
                        else
                            application.baseUrl + "/api/mobile/token"

                        val response = getPostResponse(url, emptyMap(), httpClientWithoutAuth)

                        if (validateServerResponse(response, URL(url))) {
                            val postResponse = response.body?.let {
                                val value = it.string()
                                it.close()
                                 value
                            }

                            if (postResponse != null) {
                                val json = JSONObject(postResponse)
                                if (json.has("alert")) {
                                    json.getString("alert")
                                    return RefreshResponse.TemporaryFailure
                                }

                                if (json.has("jwt")) {
                                    val jwt = json.getString("jwt")
                                    persistence.accessToken = jwt
                                    return RefreshResponse.Success
                                }
                            }

                        } else {
                            FirebaseCrashlytics.getInstance()
                                .log(4, "NetworkClient", "Failed to refresh accessToken.")
                            // Only a 403 from the refresh endpoint itself logs the user out.
                            if (response.code == 403) {
                                return RefreshResponse.LogoutUser
                            }
                        }

                    } catch (e: IOException) {
                        reportError(e, true)
                        return RefreshResponse.TemporaryFailure
                    }

                }

            }
        }
        return RefreshResponse.Success
    }

    // Returns the access token header used in the Cookie
    private fun preflightSetCookies(
        requestBuilder: Request.Builder,
        useLogoutToken: Boolean,
        includePurchaseTokens: Boolean
    ): String? {

        val app = appString()
        val device = application.installationId
        val orientation =  getOrientationString()
        val store_approved = getStoreApproved()
        val decimalAmount =  persistence.numDecimalDisplay.toString()

        // linkedMapOf keeps insertion order, so cookie entries always come out in this order with
        // optional ones last.
        val parameters = linkedMapOf(
            "sy.platform" to "Android",
            "sy.app" to app,
            "sy.device" to deviceString,
            "sy.os" to osString,
            "sy.installation" to device,
            "sy.orientation" to orientation,
            "sy.store.approved" to store_approved,
            "sy2.decimal" to decimalAmount
        )

        playSessionCookie?.let{
            parameters["PLAY_SESSION"] = it
        }

        var accessToken: String? = null
        // With the logout token, a missing value is sent as an empty sy.token, and the method
        // returns null.
        if(useLogoutToken){
            parameters["sy.token"] = persistence.logoutToken ?: ""
        }else{
            accessToken = getCurrentToken()
            if(accessToken != null)
                parameters["sy.token"] = accessToken
        }

        // A one-time purchase wins over a subscription; only one set of purchase tokens is ever
        // sent.
        if(includePurchaseTokens){
            if(persistence.hasPurchasedFullVersion) {
                parameters["sy.opt"] = persistence.oneTimeAppPurchaseToken ?: ""
            }else if(persistence.googlePlaySubscriptionValid){
                parameters["sy.spt"] = persistence.googlePlayPurchaseToken ?: ""
                parameters["sy.spid"] = persistence.googlePlaySubscribedSku ?: ""
            }
        }

        var cookie = ""
        for (key in parameters.keys) {
            var value = parameters[key] ?: ""
            // Whitespace, commas and semicolons would break the cookie syntax, so each run becomes
            // one underscore before encoding. For example, "Pixel 7, Pro" becomes "Pixel_7_Pro".
            value = value.replace("[\\s,;]+".toRegex(), "_")
            value = Encoder.encodeURIComponent(value)
            cookie = "$cookie;$key=${value}"
        }

        if(!cookie.isEmpty())
            // Drops the leading ";" added by the first entry. For example, ";a=1;b=2" becomes
            // "a=1;b=2".
            cookie = cookie.substring(1)

        // Removing first leaves exactly one Cookie header, even when an interceptor runs again on
        // a rebuilt request.
        requestBuilder.removeHeader("Cookie")
        requestBuilder.addHeader("Cookie", cookie)

        return accessToken
    }

    private fun sendSolutionResponseTiming(
        initialQuery: String,
        startTime: Long,
        endTime: Long,
        success: Boolean,
        response: String?,
    ){

        // Uses whatever unit the caller's timestamps are in.
        val timeElapsed = endTime - startTime
        val responseText = if(success) "Successful" else "Failed"

        val apiMetadata = parseJson(response)
        // A missing level anywhere in the chain leaves subject, topic or subtopic null.
        val subject = apiMetadata?.solution?.solution?.subject
        val topic = apiMetadata?.solution?.solution?.topic
        val subtopic = apiMetadata?.solution?.solution?.subTopic

        detailedLogExtraFields(LogActivityTypes.Solutions, "SolutionResponseTiming",
            responseText, initialQuery, timeElapsed, false, false, subject, topic, subtopic)
    }

    // checks to make sure our current token used for the failed request is still the old token. If the token is not the same, then another thread got a new token
    private fun tokenShouldBeUpdated(oldToken: String): Boolean {

        // A null current token counts as needing an update. If the stored token is no longer
        // oldToken, another thread has already replaced it.
        return getCurrentToken()?.equals(oldToken) ?: true
    }

    private fun updateUserAvatarInternal(
        dataUrl: String? = null,
        selectedStock: Int = -1
    ): Task<String> {
        val taskSource = TaskCompletionSource<String>()
        object : AsyncTask<Void, Void, Void>(){
            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val requestUrl = application.baseUrl + "/api/user/updateUserAvatar"
                val params = LinkedHashMap<String, String>()
                // An image data URL takes precedence; selectedStock, which defaults to -1, is sent
                // only when dataUrl is null.
                when (dataUrl){
                    null -> params["selectedStock"] = Integer.toString(selectedStock)
                    else -> params["base64"] = dataUrl
                }

                try {
                    val response = getPostResponse(requestUrl, params)

                    if (!validateServerResponse(response!!, URL(requestUrl))) {
                        taskSource.setException(Exception(
                                "Failed"))
                        return null

                    }

                    response.body?.let {
                        val value = it.string()
                        it.close()
                        value
                    }?.let {
                        val json = JSONObject(it)
                            // Only an explicit true "success" flag completes the task with
                            // "Success".
                            if (json.getBoolean("success")) {
                            taskSource.setResult("Success")
                        } else {
                            taskSource.setException(java.lang.Exception())
                        }
                    }

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setException(e)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }

    fun validateJsonResponse(response: String): Boolean {

        return try {
            // Parses into Any only to check the syntax; the result is thrown away.
            Gson().fromJson(response, Any::class.java)
            true
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // The whole response text goes into the crash log.
            FirebaseCrashlytics.getInstance()
                .log(4, "NetworkClient", "JSON parse failure! ---- response: $response")
            false
        }
    }

    fun validateServerResponse(response: Response, url: URL): Boolean {

        val statusCode = response.code
        val latencyResponse = BigDecimal(response.let { (it.receivedResponseAtMillis - it.sentRequestAtMillis)/1000.0}).setScale(3, RoundingMode.HALF_EVEN).toDouble()
        val urlString = url.toString()

        // Only 200 counts as valid. The body is closed on failure so the connection is released,
        // and no session cookie is captured.
        if (statusCode != HttpsURLConnection.HTTP_OK) {
            response.body?.close()
            return false
        }

        // Save session cookie
        captureSessionCookie(response)
        return true
    }


    override fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String,
    ): Task<String> {
        val taskSource = TaskCompletionSource<String>()
        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val requestUrl = application.baseUrl + "/api/user/changePassword"

                // Sends all three password fields to the server, which decides whether they match
                // and are accepted.
                val params = HashMap<String, String>()
                params["oldpass"] = currentPassword
                params["newpass"] = newPassword
                params["confnew"] = confirmPassword

                try {

                    // The outcome comes only from the JSON "success" flag in the body.
                    val response : Response = getPostResponse(requestUrl, params)

                    response?.body?.let {

                        val responseText = it.string()

                        responseText?.let {
                            val json = JSONObject(it)
                            if (json.getBoolean("success")) {
                                taskSource.setResult("Success")
                            } else {
                                taskSource.setException(java.lang.Exception())
                            }
                        }

                        response.body?.close()
                    }

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setException(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }



    override fun clearNotebook() : Task<String> {
        val taskSource = TaskCompletionSource<String>()
        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val clearUrl = application.baseUrl + "/api/notebook/clearNotes"
                val hashMap = HashMap<String, String>()
                // The literal "false" is what this endpoint is sent for isMobile.
                hashMap["isMobile"] = "false"

                try {
                    val result = getPostResponse(clearUrl, hashMap)

                    if (!validateServerResponse(result!!, URL(clearUrl))) {
                        taskSource.setException(Exception())
                        return null
                    }
                    // The notes sync is asked for only after a 200 response.
                    application.notifyNotesShouldBeSynchronized()
                    taskSource.setResult("Success")


                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setException(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }


    override fun clearPracticeData()  : Task<String> {
        val taskSource = TaskCompletionSource<String>()
        object : AsyncTask<Void, Void, Void>(){
            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val clearUrl = application.baseUrl + "/api/user/clearPractice"
                // The request has no form fields; the endpoint acts on the account named by the
                // cookies.
                val params = HashMap<String, String>()
                try {
                    val result = getPostResponse(clearUrl, params)

                    if (!validateServerResponse(result!!, URL(clearUrl))) {
                        taskSource.setException(Exception())
                        return null
                    }
                    // This also asks for a notes sync after a 200 response.
                    application.notifyNotesShouldBeSynchronized()
                    taskSource.setResult("Success")

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setException(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }

    override fun clearSummaryDataBySubtopic(subject: String, topic: String, subTopic: String) : Task<String> {

        val taskSource = TaskCompletionSource<String>()

        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val clearUrl = application.baseUrl + "/api/currentSummaryStats/remove"
                // These three fields identify the single subtopic whose summary stats are removed.
                val params = HashMap<String, String>()
                params["subject"] = subject
                params["topic"] = topic
                params["subTopic"] = subTopic

                try {
                    val response = getPostResponse(clearUrl, params)
                    if (!validateServerResponse(response!!, URL(clearUrl))) {
                        taskSource.setException(Exception())
                        return null
                    }

                    // A 200 response still fails the task unless its JSON "success" is true.
                    response.body?.let {

                        val responseText = it.string()

                        responseText?.let {
                            val json = JSONObject(it)
                            if (json.getBoolean("success")) {
                                taskSource.setResult("Success")
                            } else {
                                taskSource.setException(java.lang.Exception())
                            }
                        }

                        response.body?.close()
                    }

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setException(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }


}
