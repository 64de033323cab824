package com.dralaro.symbolablibrary.networking

import Q4.KeyLabelHelper
import R3.Completion
import android.annotation.SuppressLint
import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.userdata.GsonUTCDateAdapter
import com.dralaro.symbolablibrary.models.userdata.UserData
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.utils.log
import g2.m_2
import g2.n_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import u4.p_2
import u4.x_2
import u4.y_2

/**
 * Every request runs in an anonymous or inner AsyncTask that holds a reference to this client.
 * That lint warning is suppressed for the whole class.
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient : INetworkClient, KeyLabelHelper {

    /**
     * Two separate pools. Hints go to the discardable pool. Login, user data, skips and logging
     * share the important pool, so hint traffic does not queue behind them.
     */
    private val importantTaskExecutor = NetworkClientExecutor()
    private val discardableTaskExecutor = NetworkClientExecutor()

    private val client: x_2
    private var currLang: String
    private val application: IApplication

    override fun getUserData(): m_2 {
        val requestUrl = application.baseUrl + "/api/user/info"
        val completionSource = n_2()
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                try {
                    val response = getPostResponse(requestUrl, emptyMap())
                    // A rejected response fails the returned task with a generic "Failed" and
                    // stops before the body is read.
                    if (!(validateServerResponse(response, URL(requestUrl)))) {
                        completionSource.b(Exception("Failed"))
                        return null
                    }
                    // The body is read fully into a string before close(). Parsing then works on
                    // that string, not on the open stream.
                    response.X?.run {
                        val result = d()
                        close()
                        parseUserDataResponse(result)
                    }
                } catch (e: IOException) {
                    reportError(e, false)
                    completionSource.b(e)
                }
                return null
            }

            private fun parseUserDataResponse(json: String?) {
                if (json == null) {
                    completionSource.b(Exception("Response was empty"))
                    return
                }

                // Dates in UserData are handled by GsonUTCDateAdapter, so this needs its own
                // builder instead of a plain Gson().
                val gson = GsonBuilder()
                    .b(GsonUTCDateAdapter())
                    .a()

                try {
                    val userData = gson.c(UserData::class.java, json)
                    if (userData != null) {
                        completionSource.c(userData)
                    } else {
                        Log.e("NetworkClient", "UserData parsed to null object!")
                        completionSource.b(Exception("UserData was a null object!"))
                    }
                } catch (ex: JsonSyntaxException) {
                    ex.printStackTrace()
                    Log.e("NetworkClient", "Failed to parse json: $json")
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    completionSource.b(ex)
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return  completionSource.a
    }

    override fun getUserSummaryDataByQuiz(quizId: String): m_2 {
        val completionSource = n_2()

        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val requestUrl = application.baseUrl + "/api/practice/quiz/get"
                val url = URL(requestUrl)
                // Declared outside the try so the JSON error branch can put the received body in
                // the Crashlytics log. It is still null if the failure came before the read.
                var body: String? = null
                try {
                    val postData = HashMap<String, String>()
                    postData["_id"] = quizId
                    val response = getPostResponse(requestUrl, postData)
                    if (validateServerResponse(response, url)) {
                        body = response.X?.run {
                            val b = d()
                            close()
                            b
                        }
                        // An empty response body is reported as a failure rather than parsed.
                        if (body != null) {
                            val userSummaryData = Gson().c(UserQuizData::class.java, body)
                            completionSource.c(userSummaryData)
                        } else {
                            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "userSummaryData body null!")
                            completionSource.b(Exception("userSummaryData body null!"))
                        }
                    } else {
                        // The server status code goes into both the Crashlytics log and the
                        // failure exception.
                        FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from userSummaryData: ${response.n}")
                        completionSource.b(Exception("Response status code from userSummaryData: ${response.n}"))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    completionSource.b(e)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: ${body ?: ""}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    completionSource.b(e)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return  completionSource.a
    }
    override fun getUserSummaryDataBySubtopic(topicId: String): m_2 {
        val completionSource = n_2()

        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                // The language is read when the task runs on the background thread. A language
                // change between the call and execution is reflected in the request.
                val language = currLang
                val requestUrl = application.baseUrl + "/api/practice/subtopic/get"
                val url = URL(requestUrl)
                var body: String? = null
                try {
                    val postData = HashMap<String, String>()
                    postData["_id"] = topicId
                    postData["language"] = language
                    val response = getPostResponse(requestUrl, postData)
                    if (validateServerResponse(response, url)) {
                        body = response.X?.run {
                            val b = d()
                            close()
                            b
                        }
                        if (body != null) {
                            val userSummaryData = Gson().c(UserSubTopicData::class.java, body)
                            completionSource.c(userSummaryData)
                        } else {
                            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "userSummaryData body null!")
                            completionSource.b(Exception("userSummaryData body null!"))
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from userSummaryData: ${response.n}")
                        completionSource.b(Exception("Response status code from userSummaryData: ${response.n}"))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    completionSource.b(e)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: ${body ?: ""}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    completionSource.b(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return completionSource.a
    }

    override fun googleLogin(idRequestToken: String, reason: String, loginOrSignupResponse:INetworkClient.ILoginOrSignupResponse) {
        // The language goes in the query string, not the POST body. Google and Microsoft sign-ins
        // always pass false for createAcc.
        val requestUrl = application.baseUrl + "/googleMobileAuth?lang=" + currLang
        val params = HashMap<String, String>()

        params["idRequestToken"] = idRequestToken
        doLoginOrSignupPost(requestUrl, params, loginOrSignupResponse, IUserAccountModel.LoginType.Google, reason, false)
    }

    override fun loadPreviewNotes(id: String, completion: Completion) {
        val urlStr = application.baseUrl + "/api/notebook/getList"
        // This passes the client itself so the task can issue its request through it.
        LoadPreviewNotesTask(urlStr, id, this, completion).executeOnExecutor(
            importantTaskExecutor.threadPoolExecutor)
    }

    override fun logCachedPlot(query: String, offline: Boolean, result: INetworkClient.IGenericSucceedOrFailResult) {
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val requestUrl = application.baseUrl + "/logCachedPlotDataMobile"
                val params = HashMap<String, String>()
                params["connected"] = application.userAccountModel.connectedId
                params["language"] = currLang
                params["query"] = query
                params["cached"] = "true"
                // "offline" is sent only when true; otherwise the field is absent rather than
                // "false".
                if(offline) {
                    params["offline"] = "true"
                }
                try {
                    val response = getPostResponse(requestUrl, params)
                    // The result of validation is not used for the outcome here. Success depends
                    // only on an HTTP 200 status.
                    validateServerResponse(response, URL(requestUrl))
                    if (response.n == HttpURLConnection.HTTP_OK) {
                        result.succeeded()
                    } else {
                        result.failed()
                    }
                } catch(ex: IOException) {
                    reportError(ex, false)
                    result.failed()
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun logCachedSteps(query: String, topic: String, offline: Boolean, result: INetworkClient.IGenericSucceedOrFailResult) {
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val requestUrl = application.baseUrl + "/logCachedStepsMobile"
                val params = HashMap<String, String>()
                params["connected"] = application.userAccountModel.connectedId
                params["language"] = currLang
                params["query"] = query
                params["topic"] = topic

                // "cached" is always "true" for this endpoint, as with plots.
                params["cached"] = "true"
                if(offline) {
                    params["offline"] = "true"
                }
                try {
                    val response = getPostResponse(requestUrl, params)
                    validateServerResponse(response, URL(requestUrl))
                    if (response.n == HttpURLConnection.HTTP_OK) {
                        result.succeeded()
                    } else {
                        result.failed()
                    }
                } catch(ex: IOException) {
                    reportError(ex, false)
                    result.failed()
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun logCamera(cameraSessionId: String, action: String, extraInfo: String, timestamp: Long) {
        val baseOcrUrl = application.baseOcrUrl
        // Passes the OCR base URL, not the general API base URL.
        logCamera(cameraSessionId, action, extraInfo, timestamp, baseOcrUrl)
    }

    override fun logRegistrationFunnelAction(
        action: RegistrationFunnelEvents,
        sourcePath: List<String?>,
        reason: String,
        subject: String?,
        topic: String?,
        subtopic: String?,
        extra: String?
    ) {
        // Example: sourcePath ["home", "menu"], reason "r", subject "S", topic null, subtopic null
        // gives "home\tmenu\tr\tS". Only trailing nulls of the four named fields are dropped; an
        // inner null such as subject null with topic "T" becomes "r\tEmpty\tT". Reason is
        // non-null, so it is always kept. Nulls inside sourcePath are not replaced and join as
        // "null".
        var extraInfo = (sourcePath + listOf(
            reason,
            subject,
            topic,
            subtopic
        ).dropLastWhile { it == null }.map { it ?: "Empty" }).joinToString("\t")

        // Append extra info if supplied
        if (extra != null) {
            extraInfo = extraInfo + "\t" + extra
        }

        detailedLogExtraFields(
            LogActivityTypes.Registration,
            action.name,
            extraInfo,
            null,
            0,
            false,
            false,
            subject,
            topic,
            subtopic
        )
    }

    override fun login(email: String, password: String, reason: String, loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse, createAcc: Boolean) {
        // The email and password are sent as POST fields. The language goes in the URL as with the
        // other login endpoints.
        val requestUrl = application.baseUrl + "/mobileLogin?lang=" + currLang
        val params = HashMap<String, String>()
        params["email"] = email
        params["password"] = password
        doLoginOrSignupPost(requestUrl, params, loginOrSignupResponse, IUserAccountModel.LoginType.Email, reason, createAcc)
    }

    override fun logout() {
        val logoutUrl = application.baseUrl + "/logout?isMobile=true"
        val requestBuilder = y_2()
        requestBuilder.c("GET", null)
        // Web socket schemes are mapped to their HTTP equivalents
        val httpUrl = when {
            logoutUrl.startsWith("ws:", ignoreCase = true) -> "http:" + logoutUrl.substring(3)
            logoutUrl.startsWith("wss:", ignoreCase = true) -> "https:" + logoutUrl.substring(4)
            else -> logoutUrl
        }
        val urlBuilder = p_2()
        urlBuilder.d(null, httpUrl)
        requestBuilder.a = urlBuilder.a()
        val request = requestBuilder.a()
        // The call is only created here. LogoutTask receives it together with the unmapped
        // logoutUrl.
        val call = client.a(request)
        LogoutTask(call, this, logoutUrl).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun microsoftLogin(authorizationCode: String, codeVerifier: String, reason: String, loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse) {
        val requestUrl = application.baseUrl + "/microsoftMobileAuth2?lang=" + currLang
        val params = HashMap<String, String>()
        params["code"] = authorizationCode
        // This is the PKCE verifier for the authorization code. The redirect URI sent has to be
        // the one the code was issued for.
        params["code_verifier"] = codeVerifier
        params["redirectUrl"] = application.microsoftRedirectUri
        doLoginOrSignupPost(requestUrl, params, loginOrSignupResponse, IUserAccountModel.LoginType.Office365, reason, false)
    }


    override fun parseJson(response: String?) : INetworkClient.APIResponseMetadata? {
        if(response == null)return null
        return  try {
            Gson().d<INetworkClient.APIResponseMetadata>(response,
                ApiResponseMetadataTypeToken().type)
        } catch (ex: Exception) {
            val localAPIError = Exception("Server error opening json: " + ex.message)
            FirebaseCrashlytics.getInstance().recordException(localAPIError)
            return null
        } ?: let {
            val localAPIError = Exception("Server error parsing: $response")
            FirebaseCrashlytics.getInstance().recordException(localAPIError)
            null
        }
    }

    override fun problemHint(subjectKey: String, topicKey: String, subTopicKey: String, problem: String, index: Int): m_2 {
        val completionSource = n_2()
        // Skips use the important pool below, so they are not grouped with discardable hint
        // requests.
        ProblemHintTask(this, subjectKey, topicKey, subTopicKey, problem, index, completionSource)
            .executeOnExecutor(discardableTaskExecutor.threadPoolExecutor)
        return completionSource.a
    }

    override fun problemSkip(subjectKey: String, topicKey: String, subTopicKey: String, problem: String, index: Int): m_2 {
        val completionSource = n_2()
        ProblemSkipTask(this, subjectKey, topicKey, subTopicKey, problem, index, completionSource)
                .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return completionSource.a
    }


}
