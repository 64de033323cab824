/*
 * Sends every HTTP call the app makes to its backend and returns the results through Bolts tasks
 * or callback interfaces. Each public method builds a URL and a form or JSON body. It then either
 * runs a blocking OkHttp call inside an AsyncTask on one of three NetworkClientExecutor pools, or
 * enqueues an asynchronous call for the chat endpoints. Requests on the shared client and its OCR
 * copy pass through one interceptor. That interceptor writes a Cookie header of device, app, token
 * and purchase fields, and on a 403 may refresh the access token and repeat the request once.
 * validateServerResponse is the common gate: it accepts only status 200 and stores the session
 * cookie that the interceptor sends on later requests. The access token lives in Persistence and
 * the session cookie in this instance, so all request threads share both.
 */
package com.dralaro.symbolablibrary.networking

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import bolts.Task
import bolts.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.OCRResult
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.GsonUTCDateAdapter
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.models.userdata.UserData
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSubTopicData
import com.dralaro.symbolablibrary.models.userdata.VerifyResult
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.utils.Encoder
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.sharing.ShareUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

/**
 * StaticFieldLeak lint warnings are suppressed for the whole class, which creates many anonymous
 * AsyncTask objects that hold this client. Construction reads the language and builds the HTTP
 * clients. It must happen after Koin is started, because the persistence field is resolved through
 * getKoin().
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient(application: IApplication) : INetworkClient, KoinComponent {
	/**
	 * Outcome of handle403, which the interceptor turns into an action. Success repeats the
	 * request with the token now stored. LogoutUser forces a fresh login and still returns the
	 * 403. TemporaryFailure returns the 403 untouched.
	 */
	enum class RefreshResponse {
		Success,
		TemporaryFailure,
		LogoutUser
	}

	companion object {
		internal const val TAG = "NetworkClient"
		const val GRAPH_ORIGIN_EXTRA_STRING = "ORIGIN_STRING"
		private const val ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
		private const val PLAY_SESSION_KEY = "PLAY_SESSION"

		/**
		 * JPEG media type for OCR uploads. It stays null if parsing fails, and the upload part is
		 * then built without a Content-Type.
		 */
		private val MEDIA_JPEG_FILE: MediaType?
		private const val SY_TOKEN_KEY = "sy.token"

		private const val USER_RESPONSE_TOKEN_KEY = "jwt"
		private const val ALERT_KEY = "alert"
		private const val CONNECTED_ID_RESPONSE_KEY = "connected"

		/**
		 * Parsed inside a try so that a malformed media type string cannot break class
		 * initialization; toMediaType throws IllegalArgumentException in that case.
		 */
		init {
			var jpeg: MediaType? = null
			try {
				jpeg = "image/jpeg".toMediaType()
			} catch (e: IllegalArgumentException) {
			}
			MEDIA_JPEG_FILE = jpeg
		}

        /**
         * Handles an I/O failure from a request. The stack trace is always printed, and an SSL
         * handshake whose message mentions trust, failure or certificate adds an info line to the
         * Crashlytics log. When doesNotInclude500sError is false the method stops there. Otherwise
         * the exception is recorded as a non-fatal unless it is an UnknownHostException or a
         * SocketTimeoutException, so offline and slow networks are not recorded. Example: a
         * SocketTimeoutException with true is only printed; an EOFException with true is printed
         * and recorded.
         */
        fun reportError(e: IOException, doesNotInclude500sError: Boolean) {
            e.printStackTrace()

            if (e is SSLHandshakeException) {
                e.message?.let { messageString ->
                    if (Regex("trust|failed|failure|certificate", RegexOption.IGNORE_CASE).containsMatchIn(messageString)) {
                        FirebaseCrashlytics.getInstance().log(Log.INFO, "NetworkClient", "SSL handshake exception!!!")
                    }
                }
            }

            if (!doesNotInclude500sError) {
                return
            }

            if (e !is UnknownHostException && e !is SocketTimeoutException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
	}

	internal val application: IApplication = application
	/**
	 * Resolved through Koin's get() at construction, which goes through getKoin() below.
	 * Construction throws if no Persistence is registered.
	 */
	internal val persistence: Persistence = get()
	/**
	 * Language code read once at construction. It is a var, and each request reads the value
	 * current when its URL or form is built, so a change applies only to requests built
	 * afterwards.
	 */
	internal var currLang: String = application.language
		.selectedLanguageFallingBackToSupportedLanguage(application.thisApplicationContext)
	/**
	 * Value of the PLAY_SESSION cookie last captured by validateServerResponse, read by
	 * preflightSetCookies on every request. It is a plain var shared by all request threads; while
	 * it is null, no session cookie is sent.
	 */
	private var playSessionCookie: String? = null
	private val deviceString: String = ShareUtils.getDeviceName()
	/**
	 * Example: release 14 on API 34 gives "14 (34)", which preflightSetCookies turns into
	 * "14_(34)" before encoding it for the cookie.
	 */
	private val osString = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
	/**
	 * Three pools. Most requests use importantTaskExecutor. Detailed logs, camera logs and hints
	 * use discardableTaskExecutor. Suggestions use the DiscardOldest pool.
	 */
	private val importantTaskExecutor = NetworkClientExecutor(NetworkClientExecutor.ExecutorTypes.Important)
	private val discardableTaskExecutor = NetworkClientExecutor(NetworkClientExecutor.ExecutorTypes.Discardable)
	private val suggestTaskExecutor = NetworkClientExecutor(NetworkClientExecutor.ExecutorTypes.DiscardOldest)
	/**
	 * Shared client for nearly all calls. Redirects are not followed, so a 3xx reaches the caller
	 * and fails validateServerResponse, which accepts only 200. The interceptor sets the Cookie
	 * header on every request. For a 403 outside logout, it asks handle403 whether to retry, log
	 * the user out or pass the 403 through.
	 */
	private val client: OkHttpClient =
		OkHttpClient.Builder()
			.connectTimeout(60L, TimeUnit.SECONDS)
			.readTimeout(60L, TimeUnit.SECONDS)
			.followRedirects(false)
			.followSslRedirects(false)
			.addInterceptor(Interceptor { chain ->
			val isLogout = chain.request().url.toString().contains("/logout")
			// Logout requests send the logout token instead of the access token and are never
			// retried on 403. Only requests whose URL contains pub_api/steps add purchase tokens
			// to the cookie. Both tests are substring checks on the whole URL string.
			val isPubApiSteps = chain.request().url.toString().contains("pub_api/steps")

			var req: Request = chain.request()
			val builder = req.newBuilder()
			// The returned token is the access token written into this request, or null for logout
			// or when no token is stored. handle403 compares it with the stored token to tell
			// whether another thread has already refreshed.
			val cookieToUse = preflightSetCookies(builder, isLogout, isPubApiSteps)
			req = builder.build()

			// Sends the request with its cookie; the 403 check below looks only at this first
			// response.
			val res = chain.proceed(req)

			// check for unauthorized
			if (!isLogout && res.code == 403) {
				// attempt re-auth and if successful execute
				val refreshResponse = handle403(cookieToUse)
				// A Success retry rebuilds from the original request, so preflightSetCookies
				// writes the token that is now stored. The first response is closed before
				// proceeding again because OkHttp refuses a second proceed while the earlier
				// response is still open. The retried response is returned as is, so each request
				// is retried at most once.
				when (refreshResponse) {
					RefreshResponse.Success -> {
						val builderForReauth = chain.request().newBuilder()
						preflightSetCookies(builderForReauth, false, isPubApiSteps)
						req = builderForReauth.build()
						res.close()
						return@Interceptor chain.proceed(req)
					}
					// Clears the account and opens the login screen, then still returns the 403 to
					// the caller.
					RefreshResponse.LogoutUser -> forceUserLogin()
					RefreshResponse.TemporaryFailure -> {
						// left blank on purpose, this will return the 403 until the next attempt
					}
				}
			}
			res
		})
			.addCurlInterceptor()
			.build()
	/**
	 * Copy of the shared client with 5-second connect and read timeouts for image uploads.
	 * newBuilder keeps the same interceptors, so OCR requests also get the cookie header and the
	 * 403 handling.
	 */
	val ocrClient: OkHttpClient =
		client.newBuilder().connectTimeout(5000L, TimeUnit.MILLISECONDS)
			.readTimeout(5000L, TimeUnit.MILLISECONDS).build()
	/**
	 * JSON keys read by saveGraph. responseKey holds an error message; graphKey holds an object
	 * whose idKey field is the saved graph's id.
	 */
	private val responseKey = "response"
	private val graphKey = "graph"
	private val idKey = "id"

	/**
	 * Uploads one camera frame to urlBase and reports through result on the important pool.
	 * Outcomes are ocrSuccess with the parsed latex, ocrFailed with the server's error details, or
	 * requestFailed for transport, status or parse failures. Those failures are also sent to
	 * logCamera with the elapsed time.
	 */
	private fun analyzeImgFromServer(
		jpegOutputStream: ByteArrayOutputStream, cameraSessionId: String, incrementalCount: Long,
		result: INetworkClient.IOCRRequestResult, urlBase: String
	) {
		val task = object : AsyncTask<Void, Void, Void>() {
			var language: String
			var startMillis: Long = System.currentTimeMillis()

			// language and startMillis are set when the task object is created. The request
			// therefore uses the language at call time, and the measured time includes any wait in
			// the executor queue.
			init {
				language = currLang
			}

			override fun doInBackground(vararg params: Void?): Void? {
				val urlString = String.format(
					Locale.US, "%s/api/getLatex?mode=%s&sessionid=%s&language=%s", urlBase,
					"", cameraSessionId, language
				)
				try {
					val url = URL(urlString)
					val requestBuilder = buildRequestForUrl(url)
					val multipartBody = MultipartBody.Builder()
					multipartBody.setType(MultipartBody.FORM)

					// Zero-padded to four digits: count 7 gives "0007.jpg" and 12345 gives
					// "12345.jpg". The same name is used as both the form field name and the file
					// name.
					val filename = String.format(Locale.US, "%04d.jpg", incrementalCount)
					val bytes = jpegOutputStream.toByteArray()
					multipartBody.addFormDataPart(filename, filename, bytes.toRequestBody(MEDIA_JPEG_FILE, 0, bytes.size))

					requestBuilder.post(multipartBody.build())
					val request = requestBuilder.build()

					// Blocks on ocrClient with its 5-second timeouts. A timeout arrives as an
					// IOException and is handled in the catch below.
					val call = ocrClient.newCall(request)
					val resultResponse = call.execute()
					val code = resultResponse.code
					val time = System.currentTimeMillis() - startMillis
					FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Result from getLatex: $code, in ${time}ms")
					// The explicit 200 test short-circuits before validateServerResponse, which
					// captures the session cookie only when both tests pass. The body is closed
					// here as well, because validateServerResponse is skipped on a non-200 status.
					if (code != 200 || !validateServerResponse(resultResponse, URL(urlString))) {
						resultResponse.body?.close()
						logCamera(cameraSessionId, "Image send failure", String.format(Locale.US, "Server response was %d", code), time)
						result.requestFailed()
						return null
					}
					val responseBody = resultResponse.body
					// errString holds the whole reply text, whether it reports success or an
					// error. string() reads it completely before the body is closed.
					val errString = if (responseBody != null) {
						val bodyString = responseBody.string()
						responseBody.close()
						bodyString
					} else {
						null
					}
					if (errString == null) {
						result.requestFailed()
						logCamera(cameraSessionId, "Image send failure", "null result string", time)
						return null
					}
					try {
						// A JSON null literal parses to null and is treated as a failure.
						// Malformed text throws JsonSyntaxException, which is caught below.
						val ocrResult = Gson().fromJson<OCRResult>(errString, object : TypeToken<OCRResult>() {}.type)
						if (ocrResult == null) {
							result.requestFailed()
							logCamera(cameraSessionId, "Image send failure", "null JSON string", time)
							return null
						}
						// Success needs both the success flag and a non-null latex. Anything else
						// goes to ocrFailed with whatever error, message and count the server
						// sent, any of which may be null.
						if (ocrResult.success && ocrResult.latex != null) {
							FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Successfully parsed latex: ${ocrResult.latex}")
							result.ocrSuccess(ocrResult.latex!!, ocrResult.location, ocrResult.solution, ocrResult.choices)
							return null
						}
						val error = ocrResult.error
						val userMessage = ocrResult.userMessage
						val userMessageCount = ocrResult.userMessageCount
						FirebaseCrashlytics.getInstance().log(
							4, TAG,
							"Failed to parse latex! User message: $userMessage (count $userMessageCount), error: $error"
						)
						result.ocrFailed(error, userMessage, userMessageCount)
						return null
					} catch (e: JsonSyntaxException) {
						e.printStackTrace()
						FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "JSON parse failure! ---- response: $errString")
						FirebaseCrashlytics.getInstance().recordException(e)
						logCamera(cameraSessionId, "Image send failure", "Unreadable JSON string $errString", time)
						result.requestFailed()
						return null
					}
				} catch (e: IOException) {
					// IOException also covers MalformedURLException from URL() and timeouts. The
					// elapsed time logged is measured from task creation.
					reportError(e, true)
					val duration = System.currentTimeMillis() - startMillis
					logCamera(cameraSessionId, "Image send failure", e.localizedMessage ?: e.message ?: e.toString(), duration)
					result.requestFailed()
					return null
				} catch (e: NullPointerException) {
					FirebaseCrashlytics.getInstance().log(
						6, TAG,
						"analyzeImgFromServer event fail with NPE. cameraSessionId: $cameraSessionId, urlBase: $urlBase"
					)
					return null
				}
			}
		}
		task.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
	}

	/**
	 * Example: appName "Calc", version "2.1" and code 45 give "Calc/2.1.45", sent as the sy.app
	 * cookie value.
	 */
	private fun appString(): String {
		return "${application.appName}/${application.appVersion}.${application.appVersionCode}"
	}

	/**
	 * Returns a builder with only the URL set. The method stays GET until a caller adds a body
	 * with post. toHttpUrl throws IllegalArgumentException for a URL that is not http or https.
	 */
	private fun buildRequestForUrl(url: URL): Request.Builder {
		val builder = Request.Builder()
		val httpUrl = url.toString().toHttpUrl()
		builder.url(httpUrl)
		return builder
	}

	/**
	 * Looks at every Set-Cookie header that mentions PLAY_SESSION and keeps the value from the
	 * first one. Example: "PLAY_SESSION=abc123; Path=/; HTTPOnly" stores "abc123". A matching
	 * header without a ';' makes find return null, which clears the stored cookie. No matching
	 * header leaves the stored value unchanged.
	 */
	private fun captureSessionCookie(response: Response) {
		val setCookie = response.headers("Set-Cookie")
			.filter { it.contains(PLAY_SESSION_KEY) }
		if (setCookie.any()) {
			// keep only the cookie value between the first '=' and ';'
			playSessionCookie = "[^=]*=([^;]+);.*".toRegex().find(setCookie.first())?.groups?.get(1)?.value
		}
	}

    /**
     * Shared by the email, social and signup entry points. It posts params to requestUrl on the
     * important pool and reports through loginOrSignupResponse. onFail receives a string resource
     * for transport failures, status failures and unreadable replies, or the server's alert text.
     * onSucceed receives the connected value, the optional jwt, the login type and createAcc. The
     * jwt is only passed on, not stored here.
     */
    private fun doLoginOrSignupPost(
        requestUrl: String,
        params: Map<String, String>,
        loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse,
        loginType: IUserAccountModel.LoginType,
        reason: String,
        createAcc: Boolean
    ){
        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void): Void? {

                try {

                    val response = getPostResponse(requestUrl, params)

                    // A non-200 reply fails before the body is read; validateServerResponse has
                    // already closed it.
                    if (!validateServerResponse(response!!, URL(requestUrl))) {
                        loginOrSignupResponse.onFail(R.string.invalid_server_response)
                        return null
                    }

                    val jsonResponseText = response.body?.let {
                        val value = it.string()
                        it.close()
                        value
                    }

                    // Parsing runs on the same background thread, so every callback here is
                    // invoked off the main thread.
                    parseLoginResponse(jsonResponseText, loginType, reason, createAcc)


                } catch (e: IOException) {
                    reportError(e, false)
                    loginOrSignupResponse.onFail(R.string.please_check_your_internet_connection_and_try_again)
                }
                return null
            }

            /**
             * Decides the login outcome from the reply JSON, and the order matters. An alert key
             * wins even when connected is also present. The login or sign_up analytics event is
             * sent before the connected check, so it fires even for replies that then fail. Notes
             * are asked to resync only when connected is non-empty. Example:
             * {"connected":"c1","jwt":"t"} leads to onSucceed("c1", "t", ...), while {"jwt":"t"}
             * fails with invalid_server_response.
             */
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

                    val hashMap = HashMap<String, String>()
                    hashMap["method"] = method.toString()
                    hashMap["reason"] = methodReason
                    if(createAcc)
                        application.firebase.firebaseEvent("sign_up", hashMap)
                    else
                        application.firebase.firebaseEvent("login", hashMap)

                    if (cookie == null || cookie.isEmpty()) {
                        loginOrSignupResponse.onFail(R.string.invalid_server_response)
                        return
                    }
                    application.notifyNotesShouldBeSynchronized()

                    loginOrSignupResponse.onSucceed(cookie, jwt, method, createAcc)


                } catch (e: JSONException) {
                    e.printStackTrace()
                    loginOrSignupResponse.onFail(R.string.invalid_server_response)
                }

            }

        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Called from the interceptor on a network thread when handle403 reports the session is gone.
     * logOut runs first, so the login screen opens with the account already cleared.
     */
    private fun forceUserLogin(){
        application.userAccountModel.logOut()
        application.let {
            LoginActivity2021.showLoginScreenWithForceMessage(it)
        }
    }

    private fun getCurrentToken(): String? = persistence.accessToken

    /**
     * Maps the current configuration to the sy.orientation cookie value. Any orientation other
     * than portrait or landscape gives "unknown".
     */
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
    internal fun getPostResponse(requestUrl: String, params: Map<String, String?>, tokenOverride: OkHttpClient = client): Response {

        // URL() throws MalformedURLException, which is an IOException, so callers that catch
        // IOException also cover bad URLs. The call is synchronous, and the caller must read or
        // close the returned body.
        val requestBuilder = buildRequestForUrl(URL(requestUrl))

        val formBodyBuilder = FormBody.Builder()

        // Null values are sent as empty fields rather than dropped, so a connected entry of null
        // posts connected with no value. Fields follow the map's iteration order.
        for (key in params.keys) {
            val value = params[key] ?: ""

            formBodyBuilder.add(key, value)
        }

        val formBody = formBodyBuilder.build()

        requestBuilder.post(formBody)

        return tokenOverride.newCall(requestBuilder.build()).execute()
    }

    /**
     * Synchronous GET through the shared client, so it gets the cookie header and the 403
     * handling. The caller owns the returned response.
     */
    fun getResponseForUrl(url: URL): Response{
        val request = buildRequestForUrl(url).build()

        return client.newCall(request).execute()
    }

    /**
     * Example: a one-time purchase or a valid subscription gives "true"; neither gives "false".
     * The value is sent as sy.store.approved.
     */
    private fun getStoreApproved(): String {
        val store_approved = (persistence.hasPurchasedFullVersion || persistence.googlePlaySubscriptionValid)

        return if(store_approved)
            "true"
        else
            "false"
    }

    /**
     * Decides what to do after a 403 sent with oldToken. A logged-in user with no stored token
     * gets LogoutUser. Otherwise a refresh happens only if the stored token still equals oldToken
     * or is null, under a lock on client with the test repeated inside, so concurrent 403s refresh
     * once. A logged-in user posts to /refresh and anyone else to /api/mobile/token. A jwt gives
     * Success, and an alert or an I/O or JSON error gives TemporaryFailure. A 403 from the refresh
     * call gives LogoutUser; every other outcome falls through to Success.
     */
    private fun handle403(oldToken: String?): RefreshResponse {

        // Access token and user is currently logged in - if its null log user out
        val curToken = getCurrentToken()
        if (application.userAccountModel.isLoggedIn && curToken == null) {
            return RefreshResponse.LogoutUser
        }

        // Example: oldToken "A" with stored "A" refreshes. Stored "B" means another thread already
        // refreshed, so Success is returned at once and the interceptor retries with "B".
        if (tokenShouldBeUpdated(oldToken)) {
            synchronized(client) {
                val hasUpdatedToken = tokenShouldBeUpdated(oldToken)
                if (hasUpdatedToken) {
                    try {
                        // A separate client whose interceptor only writes the cookie, with the
                        // current token and no purchase tokens. It has no 403 handling, so a 403
                        // from the refresh call cannot recurse into handle403.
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

                        val url = if (application.userAccountModel.isLoggedIn)
                            application.baseUrl + "/refresh"
                        else
                            application.baseUrl + "/api/mobile/token"

                        // Posted with an empty form; the server sees the old token only through
                        // the sy.token cookie.
                        val response = getPostResponse(url, emptyMap(), httpClientWithoutAuth)

                        // On 200 this also captures any new session cookie before the body is
                        // read.
                        if (validateServerResponse(response, URL(url))) {
                            val postResponse = response.body?.let {
                                val value = it.string()
                                it.close()
                                 value
                            }

                            if (postResponse != null) {
                                val json = JSONObject(postResponse)
                                // An alert gives TemporaryFailure, so the interceptor returns the
                                // original 403 and a later request may try again.
                                if (json.has("alert")) {
                                    json.getString("alert")
                                    return RefreshResponse.TemporaryFailure
                                }

                                if (json.has("jwt")) {
                                    val jwt = json.getString("jwt")
                                    // Stored before returning, so the interceptor's retry and
                                    // every other thread's next request pick up the new token.
                                    persistence.accessToken = jwt
                                    return RefreshResponse.Success
                                }
                            }

                        } else {
                            FirebaseCrashlytics.getInstance()
                                .log(Log.INFO, "NetworkClient", "Failed to refresh accessToken.")
                            // Only a 403 from the refresh endpoint itself logs the user out; other
                            // statuses fall through to the Success below.
                            if (response.code == 403) {
                                return RefreshResponse.LogoutUser
                            }
                        }

                    } catch (e: IOException) {
                        reportError(e, true)
                        return RefreshResponse.TemporaryFailure
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return RefreshResponse.TemporaryFailure
                    }

                }

            }
        }
        // Reached when another thread already refreshed, when the refresh reply held neither alert
        // nor jwt, or when the refresh failed with a status other than 403.
        return RefreshResponse.Success
    }

    // Returns the access token header used in the Cookie
    private fun preflightSetCookies(
        requestBuilder: Request.Builder,
        useLogoutToken: Boolean,
        includePurchaseTokens: Boolean
    ): String? {

        // The device fields are rebuilt for every request, so orientation, store approval and the
        // decimal setting are always current.
        val app = appString()
        val device = application.installationId
        val orientation =  getOrientationString()
        val store_approved = getStoreApproved()
        val decimalAmount =  persistence.numDecimalDisplay.toString()

        // A linked map, so keys are written in this order. PLAY_SESSION, the token and any
        // purchase tokens follow, in that order.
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

        // For logout, the stored logout token is sent (an empty value when none exists) and null
        // is returned. Otherwise the access token is sent only when one is stored, and it is also
        // returned.
        var accessToken: String? = null
        if(useLogoutToken){
            parameters["sy.token"] = persistence.getLogoutToken() ?: ""
        }else{
            accessToken = getCurrentToken()
            if(accessToken != null)
                parameters["sy.token"] = accessToken
        }

        // A one-time purchase takes precedence: only its token is sent. The subscription token and
        // product id are sent only when there is no one-time purchase and the subscription is
        // valid.
        if(includePurchaseTokens){
            if(persistence.hasPurchasedFullVersion) {
                parameters["sy.opt"] = persistence.oneTimeAppPurchaseToken ?: ""
            }else if(persistence.googlePlaySubscriptionValid){
                parameters["sy.spt"] = persistence.googlePlayPurchaseToken ?: ""
                parameters["sy.spid"] = persistence.googlePlaySubscribedSku ?: ""
            }
        }

        // Example: sy.platform=Android and sy.os="14 (34)" build ";sy.platform=Android;sy.os=..."
        // and the leading ';' is then dropped. The os value first becomes "14_(34)" and is then
        // passed through Encoder.encodeURIComponent. Runs of whitespace, commas and semicolons
        // become one '_', so no value can split the cookie list.
        var cookie = ""
        for (key in parameters.keys) {
            var value = parameters[key] ?: ""
            value = value.replace("[\\s,;]+".toRegex(), "_")
            value = Encoder.encodeURIComponent(value)
            cookie = "$cookie;$key=${value}"
        }

        if(!cookie.isEmpty())
            cookie = cookie.substring(1)

        // Removing first guarantees a single Cookie header, even when the builder came from a
        // request that already had one.
        requestBuilder.removeHeader("Cookie")
        requestBuilder.addHeader("Cookie", cookie)

        return accessToken
    }

    /**
     * Logs how long a solution request took as a Solutions detailed log. Example: start 1000 and
     * end 1600 give 600 ms. Subject, topic and subtopic come from parseJson of the response and
     * are null when the response is null or unreadable.
     */
    private fun sendSolutionResponseTiming(
        initialQuery: String,
        startTime: Long,
        endTime: Long,
        success: Boolean,
        response: String?,
    ){

        val timeElapsed = endTime - startTime
        val responseText = if(success) "Successful" else "Failed"

        val apiMetadata = parseJson(response)
        val subject = apiMetadata?.solution?.solution?.subject
        val topic = apiMetadata?.solution?.solution?.topic
        val subtopic = apiMetadata?.solution?.solution?.subTopic

        detailedLogExtraFields(LogActivityTypes.Solutions, "SolutionResponseTiming",
            responseText, initialQuery, timeElapsed, false, false, subject, topic, subtopic)
    }

    // checks to make sure our current token used for the failed request is still the old token. If the token is not the same, then another thread got a new token
    private fun tokenShouldBeUpdated(oldToken: String?): Boolean {

        // Null-aware compare: a null stored token yields true, so a missing token always leads to
        // a refresh attempt.
        return getCurrentToken()?.equals(oldToken) ?: true
    }

    /**
     * Posts either a stock avatar index or image data; dataUrl wins when it is non-null. Example:
     * no dataUrl and the default selectedStock send selectedStock=-1. The task completes with
     * "Success" when the reply's success flag is true, and with an error when the flag is false or
     * the request fails with an I/O error.
     */
    private fun updateUserAvatarInternal(
        dataUrl: String? = null,
        selectedStock: Int = -1
    ): Task<Any?> {
        val taskSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void>(){
            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val requestUrl = application.baseUrl + "/api/user/updateUserAvatar"
                val params = LinkedHashMap<String, String>()
                when (dataUrl){
                    null -> params["selectedStock"] = Integer.toString(selectedStock)
                    else -> params["base64"] = dataUrl
                }

                try {
                    val response = getPostResponse(requestUrl, params)

                    if (!validateServerResponse(response!!, URL(requestUrl))) {
                        taskSource.setError(Exception(
                                "Failed"))
                        return null

                    }

                    response.body?.let {
                        val value = it.string()
                        it.close()
                        value
                    }?.let {
                        val json = JSONObject(it)
                            if (json.getBoolean("success")) {
                            taskSource.setResult("Success")
                        } else {
                            taskSource.setError(java.lang.Exception())
                        }
                    }

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setError(e)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }

    /**
     * Only checks that Gson can read the text as some JSON value; the parsed value is dropped.
     * Malformed text is written to the Crashlytics log and gives false.
     */
    fun validateJsonResponse(response: String): Boolean {

        return try {
            Gson().fromJson(response, Any::class.java)
            true
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance()
                .log(Log.INFO, "NetworkClient", "JSON parse failure! ---- response: $response")
            false
        }
    }

    /**
     * The gate used after most calls. It returns true only for status 200 and then stores any
     * PLAY_SESSION cookie from the reply. For any other status it closes the body, so callers must
     * not read the body after a false result, though they can still read the status code.
     */
    fun validateServerResponse(response: Response, url: URL): Boolean {

        val statusCode = response.code
        val latencyResponse = BigDecimal(response.let { (it.receivedResponseAtMillis - it.sentRequestAtMillis)/1000.0}).setScale(3, RoundingMode.HALF_EVEN).toDouble()
        val urlString = url.toString()

        if (statusCode != HttpsURLConnection.HTTP_OK) {
            response.body?.close()
            return false
        }

        // Save session cookie
        captureSessionCookie(response)
        return true
    }


    /**
     * Posts the three password fields and completes with "Success" when the reply's success flag
     * is true. validateServerResponse is not called here, so the body is parsed whatever the
     * status code and no session cookie is captured. A non-JSON body ends as a JSONException
     * error.
     */
    override fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String,
    ): Task<Any?> {
        val taskSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val requestUrl = application.baseUrl + "/api/user/changePassword"

                val params = HashMap<String, String>()
                params["oldpass"] = currentPassword
                params["newpass"] = newPassword
                params["confnew"] = confirmPassword

                try {

                    val response : Response = getPostResponse(requestUrl, params)

                    response?.body?.let {

                        val responseText = it.string()

                        responseText?.let {
                            val json = JSONObject(it)
                            if (json.getBoolean("success")) {
                                taskSource.setResult("Success")
                            } else {
                                taskSource.setError(java.lang.Exception())
                            }
                        }

                        response.body?.close()
                    }

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setError(e)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    taskSource.setError(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }



    /**
     * Asks the server to clear all notes, sending isMobile as "false". On 200 it requests a notes
     * resync before completing with "Success". The reply body is not read.
     */
    override fun clearNotebook() : Task<Any?> {
        val taskSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val clearUrl = application.baseUrl + "/api/notebook/clearNotes"
                val hashMap = HashMap<String, String>()
                hashMap["isMobile"] = "false"

                try {
                    val result = getPostResponse(clearUrl, hashMap)

                    if (!validateServerResponse(result!!, URL(clearUrl))) {
                        taskSource.setError(Exception())
                        return null
                    }
                    application.notifyNotesShouldBeSynchronized()
                    taskSource.setResult("Success")


                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setError(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }


    /**
     * Posts an empty form to clear practice data. On 200 it also triggers a notes resync and
     * completes with "Success".
     */
    override fun clearPracticeData()  : Task<Any?> {
        val taskSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void>(){
            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val clearUrl = application.baseUrl + "/api/user/clearPractice"
                val params = HashMap<String, String>()
                try {
                    val result = getPostResponse(clearUrl, params)

                    if (!validateServerResponse(result!!, URL(clearUrl))) {
                        taskSource.setError(Exception())
                        return null
                    }
                    application.notifyNotesShouldBeSynchronized()
                    taskSource.setResult("Success")

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setError(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }

    /**
     * Removes summary stats for one subject, topic and subtopic. After a 200, the body's success
     * flag decides between "Success" and an error.
     */
    override fun clearSummaryDataBySubtopic(subject: String, topic: String, subTopic: String) : Task<Any?> {

        val taskSource = TaskCompletionSource<Any?>()

        object : AsyncTask<Void, Void, Void>(){

            override fun doInBackground(vararg parameters: Void?): Void? {

                // Send http request
                val clearUrl = application.baseUrl + "/api/currentSummaryStats/remove"
                val params = HashMap<String, String>()
                params["subject"] = subject
                params["topic"] = topic
                params["subTopic"] = subTopic

                try {
                    val response = getPostResponse(clearUrl, params)
                    if (!validateServerResponse(response!!, URL(clearUrl))) {
                        taskSource.setError(Exception())
                        return null
                    }

                    response.body?.let {

                        val responseText = it.string()

                        responseText?.let {
                            val json = JSONObject(it)
                            if (json.getBoolean("success")) {
                                taskSource.setResult("Success")
                            } else {
                                taskSource.setError(java.lang.Exception())
                            }
                        }

                        response.body?.close()
                    }

                } catch (e: IOException) {
                    reportError(e, false)
                    taskSource.setError(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.getTask()
    }


  /**
   * Email sign-up through the shared login path, which reports on loginOrSignupResponse. The
   * language goes into the query string unencoded; the credentials and names go into the form.
   */
  override fun createAccount(
    email: String,
    password: String,
    firstName: String,
    lastName: String,
    reason: String,
    loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse,
    createAcc: Boolean
  ) {
    val url =
      application.baseUrl + "/mobileSignup?lang=" + currLang
    val params = HashMap<String, String>()
    params["email"] = email
    params["password"] = password
    params["firstName"] = firstName
    params["lastName"] = lastName
    this.doLoginOrSignupPost(
      url,
      params,
      loginOrSignupResponse,
      IUserAccountModel.LoginType.Email,
      reason,
      createAcc
    )
  }

  /**
   * Hands the work to CreateCustomQuizTask on the important pool. The returned task completes when
   * that task sets the completion source.
   */
  override fun createCustomQuiz(
    subjectId: String,
    topicId: String,
    subTopicIds: List<String>
  ): Task<Any?> {
    val taskCompletionSource = TaskCompletionSource<Any?>()
    CreateCustomQuizTask(this, subjectId, topicId, subTopicIds, taskCompletionSource).executeOnExecutor(
      importantTaskExecutor.threadPoolExecutor
    )
    return taskCompletionSource.task
  }

  /**
   * Creates a quiz for quizId from a notification and completes with the parsed UserQuizData. A
   * non-200 status completes with an error naming the code, and a 200 without a body also
   * completes with an error.
   */
  override fun createQuizFromQuizNotification(
    quizId: String,
    notificationId: String
  ): Task<Any?> {
    val taskCompletionSource = TaskCompletionSource<Any?>()
    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/practice/quiz/create"
        val urlObj = URL(url)

        val params = HashMap<String, String>()
        params["_id"] = quizId
        params["language"] = currLang
        params["notificationId"] = notificationId

        try {
          val response = this@NetworkClient.getPostResponse(url, params)
          if (validateServerResponse(response, urlObj)) {
            val body = response.body
            if (body != null) {
              val strResponse = body.string()
              body.close()
              val userQuizData: UserQuizData =
                Gson().fromJson(strResponse, object : TypeToken<UserQuizData>() {}.type)
              taskCompletionSource.trySetResult(userQuizData)
            } else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "createQuizFromQuizNotification body null!")
              taskCompletionSource.setError(Exception("createQuizFromQuizNotification body null!"))
            }
          } else {
            val errorMessage =
              "Response status code from createQuizFromQuizNotification: ${response.code}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.setError(Exception(errorMessage))
          }
        } catch (ex: IOException) {
          reportError(ex, false)
          taskCompletionSource.setError(ex)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.task
  }

  /**
   * Posts an empty form to disable the account. A 200 triggers a notes resync and completes with
   * "Success"; any other status completes with an error.
   */
  override fun deleteAccount(): Task<Any?> {
    val taskCompletionSource = TaskCompletionSource<Any?>()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/user/disableAccount"
        val params = HashMap<String, String>()

        try {
          val response = this@NetworkClient.getPostResponse(url, params)
          if (this@NetworkClient.validateServerResponse(response, URL(url))) {
            application.notifyNotesShouldBeSynchronized()
            taskCompletionSource.trySetResult("Success")
          } else {
            taskCompletionSource.setError(Exception())
          }
        } catch (ex: IOException) {
          reportError(ex, false)
          taskCompletionSource.setError(ex)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.task
  }

  /**
   * Same as detailedLogExtraFields with no subject, topic or subtopic, which are then sent as
   * empty values.
   */
  override fun detailedLog(
    actionType: LogActivityTypes,
    info1: String?,
    info2: String?,
    initialQuery: String?,
    responseTimeMs: Long,
    offline: Boolean,
    cached: Boolean
  )
  {
    detailedLogExtraFields(actionType, info1, info2, initialQuery, responseTimeMs, offline, cached)
  }

  /**
   * Fire-and-forget analytics post on the discardable pool. There is no callback, and failures are
   * only passed to reportError without being recorded. The connected id may be null, and
   * getPostResponse then sends it as an empty field. offline and cached are sent only when true,
   * so their absence means false.
   */
  override fun detailedLogExtraFields(
    actionType: LogActivityTypes,
    info1: String?,
    info2: String?,
    initialQuery: String?,
    responseTimeMs: Long,
    offline: Boolean,
    cached: Boolean,
    subject: String?,
    topic: String?,
    subtopic: String?
  ) {
    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/detailedLog"
        val params = HashMap<String, String?>()
        val user = application.userAccountModel
        params["connected"] = user.connectedId
        params["query"] = initialQuery ?: ""
        params["responseTimeMs"] = responseTimeMs.toString()
        params["language"] = currLang
        params["type"] = actionType.name
        params["info1"] = info1 ?: ""
        params["info2"] = info2 ?: ""
        params["subject"] = subject ?: ""
        params["topic"] = topic ?: ""
        params["subtopic"] = subtopic ?: ""
        if (offline) {
          params["offline"] = "true"
        }
        if (cached) {
          params["cached"] = "true"
        }

        actionType.toString()

        try {
          val response = this@NetworkClient.getPostResponse(url, params)
          // Called here for its session-cookie side effect; the result is not used, and the body
          // is closed either way.
          validateServerResponse(response, URL(url))
          response.body?.close()
        } catch (ex: IOException) {
          reportError(ex, false)
        }

        return null
      }
    }.executeOnExecutor(discardableTaskExecutor.threadPoolExecutor)
  }

  /**
   * Posts the notification key and discards the reply, whatever its status.
   */
  override fun dismissNotification(notificationKey: String) {
    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/user/dismissNotification"
        val params = HashMap<String, String>()
        params["notificationKey"] = notificationKey

        try {
          this@NetworkClient.getPostResponse(url, params).body?.close()
        } catch (ex: IOException) {
          reportError(ex, false)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
  }

  /**
   * Sends the login object in the form. signInOnly is "1" when loginOnly is true and "0"
   * otherwise, and createAcc is always false on this path.
   */
  override fun facebookLogin(
    facebookObject: String, loginOnly: Boolean, reason: String,
    loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse
  ) {
    val params = HashMap<String, String>()
    params["facebookObj"] = facebookObject

    this.doLoginOrSignupPost(
      application.baseUrl + "/mobileFacebookAuth?lang=" + currLang + "&signInOnly=" + if(loginOnly) "1" else "0",
      params,
      loginOrSignupResponse,
      IUserAccountModel.LoginType.Facebook,
      reason,
      false
    )
  }

  /**
   * Sends the whole quiz as a JSON string in the jsonUserQuizData field and completes with the
   * UserQuizData the server returns. The notification id is added only when present.
   */
  override fun finishQuiz(quizData: UserQuizData, notificationId: String?): Task<Any?> {
    val taskCompletionSource = TaskCompletionSource<Any?>()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/practice/quiz/finishMobile"
        val urlObj = URL(url)
        val params = HashMap<String, String>()

        // Dates are written with the pattern yyyy-MM-dd'T'HH:mm:ssX, where X adds the zone offset.
        // The reply is read with a plain Gson that has no such format set.
        val builder = GsonBuilder()
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
        params["jsonUserQuizData"] = builder.create().toJson(quizData)
        if (notificationId != null) {
          params["notificationId"] = notificationId
        }
        params["language"] = currLang
        try {
          val response = this@NetworkClient.getPostResponse(url, params)

          if (validateServerResponse(response, urlObj)) {

            val body = response.body
            if (body != null) {
              val strResponse = body.string()
              body.close()
              val quizResponse: UserQuizData =
                Gson().fromJson(strResponse, object : TypeToken<UserQuizData>() {}.type)
              taskCompletionSource.trySetResult(quizResponse)
            } else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "finishQuiz body null!")
              taskCompletionSource.setError(Exception("finishQuiz body null!"))
            }
          } else {
            val errorMessage = "Response status code from finishQuiz: ${response.code}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.setError(Exception(errorMessage))
          }
        } catch (ex: IOException) {
          reportError(ex, false)
          taskCompletionSource.setError(ex)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.task
  }

  /**
   * Returns the global Koin context. KoinComponent's get(), used for persistence during
   * construction, goes through this.
   */
  override fun getKoin(): Koin = GlobalContext.get()

  /**
   * GetNotesTask receives this URL for all mobile notebook entries and reports through
   * notesResponse.
   */
  override fun getNotes(notesResponse: INetworkClient.INoteResponse) {
    val url = application.baseUrl + "/api/notebookEntriesForMobileAll"
    val notesTask = GetNotesTask(url, this, notesResponse)
    notesTask.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
  }

  /**
   * GET of the notification list, parsed into NotificationInfo with GsonUTCDateAdapter for Date
   * fields. I/O errors are recorded when reportError's filter allows. Parse errors put the raw
   * reply in the Crashlytics log.
   */
  override fun getNotification(): Task<Any?> {
    val taskCompletionSource = TaskCompletionSource<Any?>()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {

        val url = application.baseUrl + "/api/notification/notifications"
        val urlObj = URL(url)
        var strResponse: String? = null

        try {
          val response = this@NetworkClient.getResponseForUrl(urlObj)

          if (validateServerResponse(response, urlObj)) {
            val body = response.body
            if (body != null) {
              strResponse = body.string()
              body.close()

              val builder = GsonBuilder()
              builder.registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
              val gson = builder.create()
              val notifications: NotificationInfo = gson.fromJson(strResponse, NotificationInfo::class.java)
              taskCompletionSource.trySetResult(notifications)
            }
            else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "UserNotification body null!")
              taskCompletionSource.setError(Exception("UserNotification body null!"))
            }
          }
          else {
            val errorMessage = "Response status code from UserNotification: ${response.code}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.setError(Exception(errorMessage))
          }
        }
        catch (e: IOException) {
          reportError(e, true)
          taskCompletionSource.setError(e)
        }
        catch (je: JsonSyntaxException) {
          FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: " + (strResponse ?: ""))
          FirebaseCrashlytics.getInstance().recordException(je)
          taskCompletionSource.setError(je)
        }
        catch (je: JSONException) {
          FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: " + (strResponse ?: ""))
          FirebaseCrashlytics.getInstance().recordException(je)
          taskCompletionSource.setError(je)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.task
  }

  /**
   * GET of the dashboard overview for one group, parsed into DashboardGroupData. groupId is
   * appended to the query as given, without encoding, unlike the ids in getOverviewDataPerTopic.
   */
  override fun getOverviewDataForGroup(groupId: String): Task<Any?> {
    val taskCompletionSource = TaskCompletionSource<Any?>()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {

        val url = application.baseUrl + "/api/dashboard/groupOverview?groupId=" + groupId
        val urlObj = URL(url)
        var strResponse: String? = null

        try {
          val response = this@NetworkClient.getResponseForUrl(urlObj)

          if (validateServerResponse(response, urlObj)) {
            val body = response.body
            if (body != null) {
              strResponse = body.string()
              body.close()

              val gson = Gson()
              val dashboardGroupData = gson.fromJson(strResponse, DashboardGroupData::class.java)
              taskCompletionSource.trySetResult(dashboardGroupData)
            }
            else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "DashboardGroupData body null!")
              taskCompletionSource.setError(Exception("DashboardGroupData body null!"))
            }
          } else {
            val errorMessage = "Response status code from DashboardGroupData: ${response.code}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.setError(Exception(errorMessage))
          }
        }
        catch (e: IOException) {
          reportError(e, true)
          taskCompletionSource.setError(e)
        }
        catch (je: JSONException) {
          FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: " + (strResponse ?: ""))
          FirebaseCrashlytics.getInstance().recordException(je)
          taskCompletionSource.setError(je)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.task
  }
    /**
     * GET of dashboard data for one subject and topic, parsed into PracticeDashboardData. Both ids
     * are passed through Encoder.encodeURIComponent before they join the query.
     */
    override fun getOverviewDataPerTopic(subjectId: String, topicId: String): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val baseUrl = application.baseUrl
                val str =baseUrl + "/api/dashboard/topicData?subjectId=" + Encoder.encodeURIComponent(subjectId) + "&topicId=" + Encoder.encodeURIComponent(topicId)
                val url =URL(str)
                var readText: String? = null
                try {
                    val response=getResponseForUrl(url)
                    if (validateServerResponse(response, url)) {
                        val body = response.body
                        if (body != null) {
                            readText = body.string()
                            body.close()
                            deferred.setResult(Gson().fromJson(readText, PracticeDashboardData::class.java) as PracticeDashboardData?)
                        } else {
                            log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "PracticeDashboardData body null!")
                            deferred.setError(Exception("PracticeDashboardData body null!"))
                        }
                    } else {
                        log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "Response status code from PracticeDashboardData: ".plus(response.code))
                        deferred.setError(Exception("Response status code from PracticeDashboardData: ".plus(response.code)))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    deferred.setError(e)
                } catch (e2: JSONException) {
                    log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "Could not parse JSON: ".plus(readText ?: ""))
                    FirebaseCrashlytics.getInstance().recordException(e2)
                    deferred.setError(e2)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * userId is "fe" when login is required and "nolog" otherwise; origin is inserted unencoded.
     * GetPlottingInfoTask receives graphingObject, this URL and the callback.
     */
    override fun getPlottingInfo(
        graphingObject: String,
        graphingInfoResult: INetworkClient.INoteDataResponse,
        requireLogin: Boolean,
        origin: String
    ) {
        val userId = if (requireLogin) "fe" else "nolog"
        val str = application.baseUrl + "/pub_api/graph/plottingInfo?origin=" + origin + "&userId=" + userId
        GetPlottingInfoTask(graphingObject, this, str, graphingInfoResult).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Delegates to GetPopQuizTask on the important pool; the returned task completes through
     * deferred.
     */
    override fun getPopQuiz(
        subject: String,
        topic: String,
        subTopic: String
    ): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
        GetPopQuizTask(this, subject, topic, subTopic, deferred).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * GET of the practice dashboard in the current language, parsed into PracticeDashboardData.
     */
    override fun getPracticeData(): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val str = currLang
                val str2 = application.baseUrl + "/api/dashboard/getData?language=" + str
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
                            deferred.setError(Exception("PracticeDashboardData body null!"))
                        }
                    } else {
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        log(crashlytics, 6, "NetworkClient", "Response status code from PracticeDashboardData: ${response.code}")
                        deferred.setError(Exception("Response status code from PracticeDashboardData: ${response.code}"))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    deferred.setError(e)
                } catch (e2: JSONException) {
                    log(FirebaseCrashlytics.getInstance(), 6, "NetworkClient", "Could not parse JSON: ${readText ?: ""}")
                    FirebaseCrashlytics.getInstance().recordException(e2)
                    deferred.setError(e2)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * Delegates to GetPracticeProblemTask, whose constructor takes showHint before level.
     */
    override fun getPracticeProblem(
        subjectId: String,
        topicId: String,
        subTopicId: String,
        level: Int,
        showHint: Boolean
    ): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
        GetPracticeProblemTask(this, subjectId, topicId, subTopicId, showHint, level, deferred)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * Delegates to PracticeQuizSummaryProblemTask on the important pool; the level is passed as a
     * string.
     */
    override fun getPracticeQuizSummaryProblem(
        subjectId: String,
        topicId: String,
        level: String
    ): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
        PracticeQuizSummaryProblemTask( this, subjectId, topicId, level, deferred)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return deferred.task
    }

    /**
     * Delegates to QuizDataTask on the important pool; the returned task completes through
     * deferred.
     */
    override fun getQuizData(subjectId: String, topicId: String, level: String): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
        QuizDataTask(this, subjectId, topicId, level, deferred).executeOnExecutor(
            importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * Posts a query to the solution bridge and reports through solutionStepsResponse. The form is
     * built on the caller's thread with the language current at call time, and choices is added
     * only when given.
     */
    override fun getSolutionApiBridge(
        query: String,
        choices: String?,
        origin: String,
        solutionStepsResponse: INetworkClient.INoteDataResponse
    ) {
        val requestUrl = application.baseUrl + "/pub_api/bridge/solution"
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
                // Results in order: no body or the literal text "null" fails with
                // null_steps_response. An empty body is passed to onSuccess unchanged. Text Gson
                // cannot read fails with invalid_server_response, and anything else is passed on.
                // The first onFail argument is true only for I/O errors, and the status code is
                // not checked.
                return try {
                    var responseContent = getPostResponse(requestUrl, params).body
                    var str = (if (responseContent != null) responseContent.string().also { responseContent.close() } else null)
                    if (str == null || str == "null") {
                        Log.w("NetworkClient", "Null response for solution.")
                        solutionStepsResponse.onFail(false, R.string.null_steps_response)
                        return null
                    }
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
                    solutionStepsResponse.onFail(true, R.string.please_check_your_internet_connection_and_try_again)
                    null
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Builds a GET URL with the query and the choices encoded; origin and language are inserted as
     * is. Example: choices "A" and "B" are joined with a tab between them before encoding. The
     * choices parameter is always present, even for an empty list.
     */
    override fun getSolutionOnly(
        rawQuery: String,
        origin: String,
        choices: List<String>
    ): Task<Any?> {
        val choicesAsString = choices.joinToString("\t")
        val choicesParam = "&choices=" + Encoder.encodeURIComponent(choicesAsString)
        val url = String.format(
            Locale.US,"%s/pub_api/solution?query=%s&language=%s&origin=%s%s", 
            application.baseUrl,
            Encoder.encodeURIComponent(rawQuery), 
            currLang, 
            origin, 
            choicesParam
        )
        val deferred = TaskCompletionSource<Any?>()
        SolutionOnlyTask(url, this, rawQuery, deferred)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * Posts the query as a one-formula graph and completes with the raw reply text, or null when
     * there is no body, without checking the status. Example: rawQuery "x^2" gives userGraph
     * {"formulas":[{"fst":"x^2"}]}.
     */
    override fun getSolutionPlot(rawQuery: String, origin: String): Task<Any?> {
        val deferred = TaskCompletionSource<Any?>()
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
                    deferred.setResult((if (responseContent != null) responseContent.string().also { responseContent.close() } else null))
                    null
                } catch (e: IOException) {
                    deferred.setError(e)
                    null
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return deferred.task
    }

    /**
     * Posts a steps request with the question, language, origin and the stored billing details,
     * and handles the reply like getSolutionApiBridge. All persistence values are read on the
     * caller's thread when the form is built.
     */
    override fun getSolutionStepsApiBridge(
        queryOrDralaroQuestion: String,
        isDralaroQuestion: Boolean,
        origin: String,
        referer: String?,
        choices: String?,
        dralaroFloatQuestion: String?,
        solutionStepsResponse: INetworkClient.INoteDataResponse
    ) {
        val requestUrl = application.baseUrl + "/pub_api/bridge/steps"
        val params = HashMap<String, String>()
        params["dralaroQuestion"] = queryOrDralaroQuestion
        params["language"] = currLang
        params["origin"] = origin
        val price = persistence.price
        if (price != null) {
            params["amount"] = price
        }
        val priceCode = persistence.priceCode
        if (priceCode != null) {
            params["currency"] = priceCode
        }
        val billingDuration = persistence.billingDuration
        if (billingDuration != null) {
            params["duration"] = billingDuration
        }
        // The saved subscription state is stored as JSON and flattened into five previousState
        // fields, with missing fields sent as empty values. Example: currency "USD" and no
        // duration give previousState.currency=USD and an empty previousState.duration.
        val billingPreviousState = persistence.billingPreviousState
        if (billingPreviousState != null) {
            val subscriptionState = Gson().fromJson<SubscriptionState>(billingPreviousState, object : TypeToken<SubscriptionState>() {}.type)
            params["previousState.".plus("currency")] = subscriptionState.currency ?: ""
            params["previousState.".plus("duration")] = subscriptionState.duration ?: ""
            val validThroughMillis = subscriptionState.validThroughMillis?.toString() ?: ""
            params["previousState.".plus("validThroughMillis")] = validThroughMillis
            params["previousState.".plus("paymentAmount")] = subscriptionState.paymentAmount ?: ""
            params["previousState.".plus("stateString")] = subscriptionState.stateString ?: ""
        }
        val googlePlayOriginalJson = persistence.googlePlayOriginalJson
        val googlePlayPurchaseToken = persistence.googlePlayPurchaseToken
        val googlePlaySubscribedSku = persistence.googlePlaySubscribedSku
        val googlePlayValues = arrayOf(googlePlayOriginalJson, googlePlayPurchaseToken, googlePlaySubscribedSku)
        // The receipt is only sent when all three Google Play values are known
        if (googlePlayValues.all { it != null }) {
            // filterNotNull keeps the order. With all three present, index 0 is the original JSON,
            // index 1 the purchase token and index 2 the product id.
            val listOf = googlePlayValues.filterNotNull()
            params["googleReceipt"] = listOf[0]
            params["googlePurchaseToken"] = listOf[1]
            params["googleProductId"] = listOf[2]
        }
        val oneTimeAppPurchaseToken = persistence.oneTimeAppPurchaseToken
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
                    solutionStepsResponse.onFail(true, R.string.please_check_your_internet_connection_and_try_again)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * URLEncoder uses form encoding, so "x + 1" becomes "x+%2B+1". A response already canceled
     * before queuing is dropped; otherwise the task goes to the DiscardOldest pool.
     */
    override fun getSuggestions(
        query: String,
        suggestionResponse: INetworkClient.SuggestionResponse
    ) {
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        val str = application.baseUrl + "/suggest?userId=mobile&language=" + currLang + "&query=" + encodedQuery
        if (suggestionResponse.canceled) return
        SuggestionsTask(str, this, suggestionResponse)
            .executeOnExecutor(suggestTaskExecutor.threadPoolExecutor)
    }
    /**
     * Posts an empty form to the user info endpoint and completes with UserData, read with
     * GsonUTCDateAdapter for its dates.
     */
    override fun getUserData(): Task<Any?> {
        val requestUrl = application.baseUrl + "/api/user/info"
        val completionSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                try {
                    val response = getPostResponse(requestUrl, emptyMap())
                    if (!(validateServerResponse(response, URL(requestUrl)))) {
                        completionSource.setError(Exception("Failed"))
                        return null
                    }
                    response.body?.run {
                        val result = string()
                        close()
                        parseUserDataResponse(result)
                    }
                } catch (e: IOException) {
                    reportError(e, false)
                    completionSource.setError(e)
                }
                return null
            }

            // A JSON null literal parses to null and ends as an error. Malformed JSON also ends as
            // an error and is recorded to Crashlytics.
            private fun parseUserDataResponse(json: String?) {
                if (json == null) {
                    completionSource.setError(Exception("Response was empty"))
                    return
                }

                val gson = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
                    .create()

                try {
                    val userData = gson.fromJson(json, UserData::class.java)
                    if (userData != null) {
                        completionSource.trySetResult(userData)
                    } else {
                        Log.e("NetworkClient", "UserData parsed to null object!")
                        completionSource.setError(Exception("UserData was a null object!"))
                    }
                } catch (ex: JsonSyntaxException) {
                    ex.printStackTrace()
                    Log.e("NetworkClient", "Failed to parse json: $json")
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    completionSource.setError(ex)
                }
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return  completionSource.task
    }

    /**
     * Posts the quiz id as _id and completes with the stored quiz parsed as UserQuizData. Non-200
     * statuses and missing bodies complete with an error.
     */
    override fun getUserSummaryDataByQuiz(quizId: String): Task<Any?> {
        val completionSource = TaskCompletionSource<Any?>()

        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val requestUrl = application.baseUrl + "/api/practice/quiz/get"
                val url = URL(requestUrl)
                var body: String? = null
                try {
                    val postData = HashMap<String, String>()
                    postData["_id"] = quizId
                    val response = getPostResponse(requestUrl, postData)
                    if (validateServerResponse(response, url)) {
                        body = response.body?.run {
                            val b = string()
                            close()
                            b
                        }
                        if (body != null) {
                            val userSummaryData = Gson().fromJson(body, UserQuizData::class.java)
                            completionSource.trySetResult(userSummaryData)
                        } else {
                            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "userSummaryData body null!")
                            completionSource.setError(Exception("userSummaryData body null!"))
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from userSummaryData: ${response.code}")
                        completionSource.setError(Exception("Response status code from userSummaryData: ${response.code}"))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    completionSource.setError(e)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: ${body ?: ""}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    completionSource.setError(e)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return  completionSource.task
    }
    /**
     * Posts topicId as _id, with the language, to the subtopic endpoint and completes with
     * UserSubTopicData.
     */
    override fun getUserSummaryDataBySubtopic(topicId: String): Task<Any?> {
        val completionSource = TaskCompletionSource<Any?>()

        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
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
                        body = response.body?.run {
                            val b = string()
                            close()
                            b
                        }
                        if (body != null) {
                            val userSummaryData = Gson().fromJson(body, UserSubTopicData::class.java)
                            completionSource.trySetResult(userSummaryData)
                        } else {
                            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "userSummaryData body null!")
                            completionSource.setError(Exception("userSummaryData body null!"))
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from userSummaryData: ${response.code}")
                        completionSource.setError(Exception("Response status code from userSummaryData: ${response.code}"))
                    }
                } catch (e: IOException) {
                    reportError(e, true)
                    completionSource.setError(e)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: ${body ?: ""}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    completionSource.setError(e)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return completionSource.task
    }

    /**
     * Sends the ID token in the form through the shared login path as a Google login, never as
     * account creation.
     */
    override fun googleLogin(idRequestToken: String, reason: String, loginOrSignupResponse:INetworkClient.ILoginOrSignupResponse) {
        val requestUrl = application.baseUrl + "/googleMobileAuth?lang=" + currLang
        val params = HashMap<String, String>()

        params["idRequestToken"] = idRequestToken
        doLoginOrSignupPost(requestUrl, params, loginOrSignupResponse, IUserAccountModel.LoginType.Google, reason, false)
    }

    /**
     * LoadPreviewNotesTask receives the list URL and id and is responsible for calling completion.
     */
    override fun loadPreviewNotes(id: String, completion: (Boolean, Boolean, INetworkClient.PreviewResponse?) -> Unit) {
        val urlStr = application.baseUrl + "/api/notebook/getList"
        LoadPreviewNotesTask(urlStr, id, this, completion).executeOnExecutor(
            importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Logs that a plot came from the cache. validateServerResponse runs here only for the session
     * cookie. The status code read afterwards decides success, and it stays readable after a
     * failed validation.
     */
    override fun logCachedPlot(query: String, offline: Boolean, result: INetworkClient.IGenericSucceedOrFailResult) {
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val requestUrl = application.baseUrl + "/logCachedPlotDataMobile"
                val params = HashMap<String, String>()
                params["connected"] = application.userAccountModel.connectedId
                params["language"] = currLang
                params["query"] = query
                params["cached"] = "true"
                if(offline) {
                    params["offline"] = "true"
                }
                try {
                    val response = getPostResponse(requestUrl, params)
                    validateServerResponse(response, URL(requestUrl))
                    if (response.code == HttpURLConnection.HTTP_OK) {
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

    /**
     * Same as logCachedPlot, with the steps topic added to the form.
     */
    override fun logCachedSteps(query: String, topic: String, offline: Boolean, result: INetworkClient.IGenericSucceedOrFailResult) {
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                val requestUrl = application.baseUrl + "/logCachedStepsMobile"
                val params = HashMap<String, String>()
                params["connected"] = application.userAccountModel.connectedId
                params["language"] = currLang
                params["query"] = query
                params["topic"] = topic

                params["cached"] = "true"
                if(offline) {
                    params["offline"] = "true"
                }
                try {
                    val response = getPostResponse(requestUrl, params)
                    validateServerResponse(response, URL(requestUrl))
                    if (response.code == HttpURLConnection.HTTP_OK) {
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

    /**
     * Camera events from this overload always go to baseOcrUrl, including those about uploads sent
     * to the alternate server.
     */
    override fun logCamera(cameraSessionId: String, action: String, extraInfo: String, timestamp: Long) {
        val baseOcrUrl = application.baseOcrUrl
        logCamera(cameraSessionId, action, extraInfo, timestamp, baseOcrUrl)
    }

    override fun logRegistrationFunnelAction(
        action: RegistrationFunnelEvents,
        sourcePath: List<String>,
        reason: String,
        subject: String?,
        topic: String?,
        subtopic: String?,
        extra: String?
    ) {
        // Example: sourcePath ["home", "menu"], reason "r", subject "S", topic null, subtopic null
        // gives "home\tmenu\tr\tS". Only trailing nulls of the four named fields are dropped; an
        // inner null such as subject null with topic "T" becomes "r\tEmpty\tT". Reason is
        // non-null, so it is always kept.
        var extraInfo = (sourcePath + listOf(
            reason,
            subject,
            topic,
            subtopic
        ).dropLastWhile { it == null }.map { it ?: "Empty" }).joinToString("\t")

        // Append extra info if supplied
        if (extra != null) {
            // Example: with extra "x", the string from above gains a tab and then "x" at its end.
            extraInfo = extraInfo + "\t" + extra
        }

        // Sent as a Registration log with a response time of zero. Subject, topic and subtopic
        // also go into their own fields, where null becomes empty.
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

    /**
     * Email login through the shared login path. createAcc is passed through, so it also picks the
     * analytics event name.
     */
    override fun login(email: String, password: String, reason: String, loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse, createAcc: Boolean) {
        val requestUrl = application.baseUrl + "/mobileLogin?lang=" + currLang
        val params = HashMap<String, String>()
        params["email"] = email
        params["password"] = password
        doLoginOrSignupPost(requestUrl, params, loginOrSignupResponse, IUserAccountModel.LoginType.Email, reason, createAcc)
    }

    /**
     * Builds a GET to /logout on the shared client. Its interceptor sees "/logout" in the URL, so
     * it sends the logout token and skips the 403 handling. LogoutTask executes the call on the
     * important pool.
     */
    override fun logout() {
        val logoutUrl = application.baseUrl + "/logout?isMobile=true"
        val requestBuilder = Request.Builder()
        requestBuilder.method("GET", null)
        // Web socket schemes are mapped to their HTTP equivalents
        val httpUrl = when {
            logoutUrl.startsWith("ws:", ignoreCase = true) -> "http:" + logoutUrl.substring(3)
            logoutUrl.startsWith("wss:", ignoreCase = true) -> "https:" + logoutUrl.substring(4)
            else -> logoutUrl
        }
        val urlBuilder = httpUrl.toHttpUrl().newBuilder()
        requestBuilder.url(urlBuilder.build())
        val request = requestBuilder.build()
        val call = client.newCall(request)
        LogoutTask(call, this, logoutUrl).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Exchanges an authorization code and its code verifier, with the app's redirect URI, through
     * the shared login path as an Office365 login.
     */
    override fun microsoftLogin(authorizationCode: String, codeVerifier: String, reason: String, loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse) {
        val requestUrl = application.baseUrl + "/microsoftMobileAuth2?lang=" + currLang
        val params = HashMap<String, String>()
        params["code"] = authorizationCode
        params["code_verifier"] = codeVerifier
        params["redirectUrl"] = application.microsoftRedirectUri
        doLoginOrSignupPost(requestUrl, params, loginOrSignupResponse, IUserAccountModel.LoginType.Office365, reason, false)
    }


    /**
     * Returns null for null input. A parse exception is recorded with its message and returns null
     * from inside the catch. The elvis branch therefore only sees a null from a parse that
     * succeeded, such as the JSON null literal, and records the raw response.
     */
    override fun parseJson(response: String?) : INetworkClient.APIResponseMetadata? {
        if(response == null)return null
        return  try {
            Gson().fromJson<INetworkClient.APIResponseMetadata>(response,
                ParseJsonTypeToken().type)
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

    /**
     * Unlike problemSkip, hint requests go to the discardable pool.
     */
    override fun problemHint(subjectKey: String, topicKey: String, subTopicKey: String, problem: String, index: Int): Task<Any?> {
        val completionSource = TaskCompletionSource<Any?>()
        ProblemHintTask(this, subjectKey, topicKey, subTopicKey, problem, index, completionSource)
            .executeOnExecutor(discardableTaskExecutor.threadPoolExecutor)
        return completionSource.task
    }

    override fun problemSkip(subjectKey: String, topicKey: String, subTopicKey: String, problem: String, index: Int): Task<Any?> {
        val completionSource = TaskCompletionSource<Any?>()
        ProblemSkipTask(this, subjectKey, topicKey, subTopicKey, problem, index, completionSource)
                .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return completionSource.task
    }


    /**
     * Deletes notes matching the given problem and/or question; an absent value is left out of the
     * form. Outcomes arrive as SaveNoteResult.Succeeded or Failed results, not as task errors.
     * savedFrom is always the Practice identifier.
     */
    override fun removeNote(dralaroQuestion: String?,
                            problem: String?): Task<Any?> {
        val task = TaskCompletionSource<Any?>()
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void): Void? {
                val url = application.baseUrl + "/api/notebook/deleteNotes"
                val params = HashMap<String, String>()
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
                    if (!validateServerResponse(serverResponse, URL(url))) {
                        task.trySetResult(INetworkClient.SaveNoteResult.Failed)
                        return null
                    }
                    task.trySetResult(INetworkClient.SaveNoteResult.Succeeded)
                } catch (e: IOException) {
                    reportError(e, false)
                    task.trySetResult(INetworkClient.SaveNoteResult.Failed)
                }

                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return task.task
    }

    /**
     * Joins each list with tabs and makes one removeNote call. For example, "a" and "b" become a,
     * tab, b. An empty list becomes an empty but non-null string, so that field is still sent,
     * with no value.
     */
    override fun removeNotes(dralaroQuestions: List<String>,
                             problems: List<String>): Task<Any?> = removeNote(
            dralaroQuestions.joinToString("\t"),
            problems.joinToString("\t"))


    /**
     * Posts the chat turn as a form and enqueues it on OkHttp's own dispatcher instead of an
     * executor pool. RequestAiChatCallback receives the response along with a new empty
     * StringBuilder. solutionInfo is sent under the firstName key, and is empty when null.
     */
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

        call.enqueue(RequestAiChatCallback(aiChatResponse, stringBuilder))
    }

    override fun requestChImage(imageUrl: String): Task<Any?> {
        return Task.forError<Any?>(IllegalArgumentException("Images not working yet"))
    }

    /**
     * Sends one chat turn as a JSON body: to chatInit for the first message, to chatMessage
     * afterwards. The call is enqueued on OkHttp's dispatcher with RequestChatCallback and
     * methodNumber. The body nests the solution context under dataInitializer and the billing
     * details under subscription, all read at call time.
     */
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
        // Empty unless a subscription state is stored. When one is, its five fields are copied,
        // with validThroughMillis as a string.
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

        // Gson serializes the nested maps and lists directly, and the media type states the
        // charset.
        val request = buildRequestForUrl(URL(url)).post(
                gson.toJson(data).toRequestBody("application/json; charset=utf-8".toMediaType()))

        client.newCall(request.build()).enqueue(RequestChatCallback(aiChatResponse, methodNumber))
    }

    /**
     * imageUrl must already contain a query string, since width is appended with '&'. Example:
     * "/img?id=5" and 300 give baseUrl + "/img?id=5&width=300".
     */
    override fun requestImage(imageUrl: String,
                              desiredResolutionWidthPx: Int): Task<Any?> {
        val url = application.baseUrl + imageUrl + "&width=" + desiredResolutionWidthPx

        val task = TaskCompletionSource<Any?>()

        RequestImageTask(url, this, task).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return task.task
    }

    /**
     * Posts the email for a password reset. Status failures and I/O errors call onFail with a
     * string resource; the reply body goes to parseResetResponse.
     */
    override fun resetPassword(email: String,
                               resetRequestResponse: INetworkClient.IResetRequestResponse) {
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

    /**
     * Saves a graph as JSON and reports through graphResponse. A reply with a response key carries
     * an error message, which becomes maximum_graphs_exceeded when it mentions upgrade in any
     * case. A graph object with an id means success, after a notes resync. The first onFailure
     * argument is true only for I/O and JSON errors.
     */
    override fun saveGraph(graphId: String,
                           graphJson: String,
                           graphResponse: INetworkClient.IGraphSavedResponse) {
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg parameters: Void): Void? {
                val url = application.baseUrl + "/api/notebook/saveGraph"
                val params = HashMap<String, String>()
                params["graphId"] = graphId
                params["graphJson"] = graphJson
                params["isMobile"] = "true"

                try {
                    val serverResponse = getPostResponse(url, params)
                    // The status is checked first, so validateServerResponse below always passes
                    // here and only captures the session cookie.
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
                            when {
                                jsonResponse.has(responseKey) -> {
                                    val error = jsonResponse.getString(responseKey)!!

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
                        serverResponse.body?.close()
                        graphResponse.onFailure(false, R.string.server_error)
                    }
                } catch (e: IOException) {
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

    /**
     * Delegates to SaveNoteTask on the important pool. The task and the response holder are both
     * passed to it.
     */
    override fun saveNote(dralaroQuestion: String,
                          problem: String?,
                          license: String,
                          topic: String,
                          savedFrom: INetworkClient.NoteSavedFrom): Task<Any?> {

        // Create a task
        val task = TaskCompletionSource<Any?>()

        // Holder shared with the save task
        val saveResponse = Ref.ObjectRef<String?>()
        saveResponse.element = ""

        SaveNoteTask(this, problem, license, topic, savedFrom, task, saveResponse, dralaroQuestion)
                .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return task.task
    }

    /**
     * Delegates to SavePracticeProblemTask on the important pool with the problem, license, topic
     * key and source URL.
     */
    override fun savePracticeProblem(license: String, problem: String, topicKey: String, url: String): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        SavePracticeProblemTask(
            this,
            problem,
            license,
            topicKey,
            url,
            taskCompletionSource
        ).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Saves a preview list by id and calls completion(saved, limitReached). Example: a 200 reply
     * mentioning "Upgrade" gives (false, true); any other 200 resyncs notes and gives (true,
     * false). A status or I/O failure gives (false, false).
     */
    override fun savePreviewNotes(listId: String, completion: (Boolean, Boolean) -> Unit) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/notebook/saveList"
                val paramsMap: MutableMap<String, String> = HashMap()
                paramsMap["_id"] = listId

                try {
                    val response: Response =
                        getPostResponse(url, paramsMap)
                    if (!validateServerResponse(
                            response,
                            URL(url)
                        )
                    ) {
                        completion.invoke(false, false)
                        return null
                    }
                    var output: String? = null
                    val body: ResponseBody? = response.body
                    if (body != null) {
                        output = body.string()
                        body.close()
                    }
                    if (output != null) {
                        val outputLC = output.lowercase(Locale.ROOT)
                        val isLimitReached = outputLC.contains("upgrade")
                        if (isLimitReached) {
                            completion.invoke(false, true)
                            return null
                        }
                    }

                    application.notifyNotesShouldBeSynchronized()

                    completion.invoke(true, false)
                } catch (exception: IOException) {
                    reportError(exception, false)
                    completion.invoke(false, false)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Builds a subject search URL with the query form-encoded, prefix fixed to false and the
     * type's enum name; SearchSubjectsTask runs it. UTF-8 support is guaranteed on the JVM, so the
     * encoder does not throw the declared exception.
     */
    @Throws(UnsupportedEncodingException::class)
    override fun searchSubjects(query: String, type: SubjectSearchResponse.Type): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        val encoded = URLEncoder.encode(query, "UTF-8")
        val suggestSubjectsQuery = StringBuilder()
                .append(application.baseUrl)
                .append("/suggestSubjects?language=").append(currLang)
                .append("&query=").append(encoded)
                .append("&prefix=false&type=").append(type.name)
                .toString()

        SearchSubjectsTask(suggestSubjectsQuery, this, source)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return source.task
    }

    /**
     * Delegates to SubmitAssignmentTask on the important pool with the subject, topic, subtopic
     * and notification id.
     */
    override fun submitAssignment(subjectKey: String, topicKey: String, subTopicKey: String, notificationId: String): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        SubmitAssignmentTask(this, subjectKey, topicKey, subTopicKey, notificationId, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Marks notifications as seen and completes with a blank result on 200. The status code is
     * read before validation so it can appear in the error message.
     */
    override fun seenNotifications(): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val seenUrlBase = application.baseUrl
                val url = seenUrlBase + "/api/notification/seen"
                val seenUrl = URL(url)
                try {
                    val postResponse: Response =
                        getPostResponse(
                            url,
                            emptyMap()
                        )
                    val response = postResponse.code
                    if (validateServerResponse(
                            postResponse,
                            seenUrl
                        )
                    ) {
                        postResponse.body?.close()
                        taskCompletionSource.setResult("")
                    } else {
                        FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from seenNotifications: $response")
                        taskCompletionSource.setError(Exception("Response status code from seenNotifications: $response"))
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    taskCompletionSource.setError(exception)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Posts to the unsubscribe endpoint and returns a Task<Void> through makeVoid. The reply's
     * alert decides the outcome. A missing alert or one equal to "success" ignoring case completes
     * the task; any other text fails it with that text. A missing body or a JSON null fails
     * without a message.
     */
    override fun unsubscribeFromPayPal(): Task<Void> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val unsubscribeUrl = application.baseUrl + "/api/user/unsubscribe"
                try {
                    val response: Response =
                        getPostResponse(
                            unsubscribeUrl,
                            emptyMap()
                        )
                    val responseCode = response.code
                    if (!validateServerResponse(
                            response,
                            URL(unsubscribeUrl)
                        )
                    ) {
                        taskCompletionSource.setError(Exception())
                        return null
                    }
                    var output: String? = null
                    val body: ResponseBody? = response.body
                    if (body != null) {
                        output = body.string()
                        body.close()
                    }
                    if (output == null) {
                        taskCompletionSource.setError(Exception())
                        return null
                    }
                    val mobileResponse = Gson().fromJson(
                        output,
                        MobileResponse::class.java
                    )
                    if (mobileResponse == null) {
                        taskCompletionSource.setError(Exception())
                        return null
                    }
                    val alert = mobileResponse.alert
                    if (alert == null || alert.lowercase(Locale.US) ==
                        "success"
                    ) {
                        taskCompletionSource.trySetResult("")
                    } else {
                        taskCompletionSource.setError(Exception("Not successful response: $alert"))
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    taskCompletionSource.setError(exception)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task.makeVoid()
    }

    /**
     * Chooses the OCR server and hands off to analyzeImgFromServer; the alternate address is fixed
     * in code.
     */
    override fun sendOCRRequest(jpegOutputStream: ByteArrayOutputStream, cameraSessionId: String, incrementalCount: Long, result: INetworkClient.IOCRRequestResult, useAlternateOcrServer: Boolean) {
        if (!useAlternateOcrServer){
            analyzeImgFromServer(jpegOutputStream, cameraSessionId, incrementalCount, result, application.baseOcrUrl)
        } else {
            analyzeImgFromServer(jpegOutputStream, cameraSessionId, incrementalCount, result, "https://recognizer.example")
        }
    }

    /**
     * Delegates to ValidateServerSideSubscriptionTask with the subscription type, token, purchase
     * JSON and product id.
     */
    override fun validateServerSideSubscription(purchaseJSON: String, purchaseToken: String, productId: String, subscriptionType: AndroidSubscriptionType): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        ValidateServerSideSubscriptionTask(this, subscriptionType, purchaseToken, purchaseJSON, productId, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Asks the server to verify a purchase token and passes the reply's valid flag to the
     * callback. Unreadable JSON reports false. An I/O error, a non-200 status or a missing body
     * produces no callback.
     */
    override fun validateServerSidePurchase(purchaseToken: String, serverSideValidationCallback: INetworkClient.IServerSideValidationCallback) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val mobileVerificationUrlBase =
                    application.baseUrl + "/mobileVerification?lang=" + currLang
                val paramsMap: MutableMap<String, String> = HashMap()
                paramsMap["purchaseToken"] = purchaseToken
                var output: String? = null
                try {
                    val response: Response =
                        getPostResponse(
                            mobileVerificationUrlBase,
                            paramsMap
                        )
                    if (validateServerResponse(
                            response,
                            URL(mobileVerificationUrlBase)
                        )
                    ) {
                        val body: ResponseBody? = response.body
                        if (body != null) {
                            output = body.string()
                            body.close()
                            val obj = JSONObject(output)
                            serverSideValidationCallback.onServerSideValidationResponse(
                                obj.getBoolean("valid")
                            )
                        }
                    }
                } catch (exception: IOException) {
                    reportError(exception, true)
                } catch (exception: JSONException) {
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: ${output.orEmpty()}")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    serverSideValidationCallback.onServerSideValidationResponse(false)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Delegates to UpdateEmailTask; the second password may be null.
     */
    override fun updateEmail(email: String, password1: String, password2: String?): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        UpdateEmailTask(this, email, password1, password2, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Delegates to UpdateNoteTagsTask with the full tag set and the removed and added sets.
     */
    override fun updateNoteTags(dralaroQuestion: String?, problem: String?, tags: Set<String>, tagsRemoved: Set<String>, tagsAdded: Set<String>): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()

        UpdateNoteTagsTask(this, problem, dralaroQuestion, tags, tagsRemoved, tagsAdded, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Replaces the free-text notes of one note, found by problem and/or question. succeeded or
     * failed follows validateServerResponse.
     */
    override fun updateNoteNotes(dralaroQuestion: String?, problem: String?, notes: String, updateNoteResponse: INetworkClient.IGenericSucceedOrFailResult) {
        object: AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/notebook/updateNoteNotes"
                val paramMap: MutableMap<String, String> = HashMap()
                if (problem != null) {
                    paramMap["problem"] = problem
                }
                if (dralaroQuestion != null) {
                    paramMap["dralaro_question"] = dralaroQuestion
                }
                paramMap["isMobile"] = "1"
                paramMap["val"] = notes
                try {
                    val postResponse: Response =
                        getPostResponse(
                            url,
                            paramMap
                        )
                    if (validateServerResponse(
                            postResponse,
                            URL(url)
                        )
                    ) {
                        updateNoteResponse.succeeded()
                    } else {
                        updateNoteResponse.failed()
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    updateNoteResponse.failed()
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Sets or clears the favorite flag by sending val as "1" or "0". failed is called on a status
     * or I/O failure.
     */
    override fun updateFavorite(dralaroQuestion: String?, problem: String?, isFavorite: Boolean, updateFavoriteResponse: INetworkClient.IUpdateFavoriteResponse) {
        object: AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/notebook/updateNoteFavorite"
                val paramMap: MutableMap<String, String> = HashMap()
                if (problem != null) {
                    paramMap["problem"] = problem
                }
                if (dralaroQuestion != null) {
                    paramMap["dralaro_question"] = dralaroQuestion
                }
                paramMap["isMobile"] = "1"
                paramMap["val"] = if (isFavorite) "1" else "0"
                try {
                    val postResponse: Response =
                        getPostResponse(
                            url,
                            paramMap
                        )
                    if (!validateServerResponse(
                            postResponse,
                            URL(url)
                        )
                    ) {
                        updateFavoriteResponse.failed()
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    updateFavoriteResponse.failed()
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    /**
     * Passes the image data URL to updateUserAvatarInternal, which posts it as base64.
     */
    override fun updateUserAvatar(newImageDataUrl: String): Task<Any?> {
        return updateUserAvatarInternal(newImageDataUrl)
    }

    /**
     * Posts one field name, taken from field.field, with its value. After a 200 the success flag
     * decides the outcome, and unreadable JSON becomes an error.
     */
    override fun updateUserField(field: UserField, value: String): Task<Any?> {
        val taskCompletionSource = TaskCompletionSource<Any?>()
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/user/updateUserField"
                val paramMap: MutableMap<String, String> = HashMap()
                paramMap["field"] = field.field
                paramMap["value"] = value
                try {
                    val response: Response =
                        getPostResponse(
                            url,
                            paramMap
                        )
                    if (!validateServerResponse(
                            response,
                            URL(url)
                        )
                    ) {
                        taskCompletionSource.setError(Exception("Failed"))
                        return null
                    }
                    val body: ResponseBody? = response.body
                    if (body != null) {
                        val output = body.string()
                        body.close()
                        val obj = JSONObject(output)
                        val isSuccess = obj.getBoolean("success")
                        if (isSuccess) {
                            taskCompletionSource.trySetResult("Success")
                        } else {
                            taskCompletionSource.setError(Exception())
                        }
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    taskCompletionSource.setError(exception)
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                    taskCompletionSource.setError(exception)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.task
    }

    /**
     * Checks an answer through the verify bridge with the same billing fields as the steps
     * request, except that the one-time token goes under googleOneTimePurchaseJson. Completes with
     * a VerifyResult, or with one marked incorrect for an empty 401 reply, and with an error
     * otherwise.
     */
    override fun verifyAPIBridge(dralaroProblem: String, solution: String, latexAnswerType: String?,
                                 assumptions: List<String>?): Task<Any?> {
        val url = "${application.baseUrl}/pub_api/bridge/verify"
        val taskSource = TaskCompletionSource<Any?>()

        val requestVariables = HashMap<String, String>()
        requestVariables["dralaroQuestion"] = dralaroProblem
        requestVariables["answer"] = solution
        requestVariables["language"] = currLang

        // Assumption collection
        val assumptionSize = assumptions?.size
        // null sends an empty assumption. One assumption is sent as is; two are joined by a tab,
        // so "x>0" and "y>0" become x>0, tab, y>0. An empty list, or three or more, send no
        // assumption field.
        if (assumptions == null) {
            requestVariables["assumption"] = ""
        }
        if (assumptionSize == 1) {
            requestVariables["assumption"] = assumptions?.get(0) ?: ""
        } else if (assumptionSize == 2) {
            val assumption = assumptions?.get(0) + "\t" + assumptions?.get(1)
            requestVariables["assumption"] = assumption
        }
        requestVariables["appName"] = application.appName
        persistence.price?.let { requestVariables["amount"] = it }
        persistence.priceCode?.let { requestVariables["currency"] = it }
        persistence.billingDuration?.let { requestVariables["duration"] = it }

        persistence.billingPreviousState?.let { previousJson ->
            val previous = Gson().fromJson(previousJson, SubscriptionState::class.java)
            requestVariables["previousState.currency"] = previous.currency ?: ""
            requestVariables["previousState.duration"] = previous.duration ?: ""
            requestVariables["previousState.validThroughMillis"] = previous.validThroughMillis?.toString() ?: ""
            requestVariables["previousState.paymentAmount"] = previous.paymentAmount ?: ""
            requestVariables["previousState.stateString"] = previous.stateString ?: ""
        }

        val googleVars = arrayOf(persistence.googlePlayOriginalJson,
            persistence.googlePlayPurchaseToken,
            persistence.googlePlaySubscribedSku)

        if (googleVars.none { it == null }) {
            googleVars.filterNotNull().let {
                requestVariables["googleReceipt"] = it[0]
                requestVariables["googlePurchaseToken"] = it[1]
                requestVariables["googleProductId"] = it[2]
            }
        }

        persistence.oneTimeAppPurchaseToken?.let {
            requestVariables["googleOneTimePurchaseJson"] = it
        }

        // Run in the background
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                var responseString : String?
                val response : Response

                try {
                    // The status code is not checked here. Any body is used, and response stays
                    // available below for the 401 test.
                    response = getPostResponse(url, requestVariables)
                    responseString = response.body?.let { body ->
                        val bodyString = body.string()
                        body.close()
                        bodyString
                    }
                } catch (e: IOException) {
                    taskSource.setError(Exception())
                    return null
                }

                // A body counts only when it is non-null, non-empty and not the literal "null". It
                // must then be JSON, and its parsed fields are copied into a new VerifyResult
                // through setValues.
                if (responseString != null && responseString.isNotEmpty() && responseString != "null") {
                    if (!validateJsonResponse(responseString)) {
                        taskSource.setError(Exception())
                        return null
                    } else {
                        val parsedVerifyResult = Gson().fromJson(responseString, VerifyResult::class.java)
                        val result = VerifyResult().apply { setValues(parsedVerifyResult.requestId,
                            parsedVerifyResult.errorId, parsedVerifyResult.correct,
                            parsedVerifyResult.errorMessage, parsedVerifyResult.partialError) }
                        taskSource.setResult(result)
                        return null
                    }
                } else {
                    // verification response completely null.
                    try {
                        val httpCode = response.code

                        // A 401 is reported as an incorrect answer carrying the status code
                        if (httpCode == 401) {
                            val result = VerifyResult().apply {
                                correct = false
                                errorId = httpCode.toString()
                            }

                            taskSource.setResult(result)
                        } else {
                            Log.w("NetworkClient", "Null response for verification.")
                            taskSource.setError(Exception())
                        }
                    } catch(e: IOException) {
                        taskSource.setError(Exception())
                    }
                }

                return null
            }

        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.task
    }

    /**
     * Delegates to VerifyPracticeProblemTask with the verify URL, the form fields, and the
     * original problem and solution. Example: 75 seconds is sent as "75".
     */
    override fun verifyPracticeProblem(problem: String, solution: String, seconds: Int, subjectKey: String,
                                       topicKey: String, subTopicKey: String): Task<Any?> {

        val verifyUrl = "${application.baseUrl}/api/practice/problem/verify"
        val taskSource = TaskCompletionSource<Any?>()

        val params = HashMap<String, String>()
        params["problem"] = problem
        params["solution"] = solution
        params["seconds"] = seconds.toString()
        params["subject"] = subjectKey
        params["topic"] = topicKey
        params["subTopic"] = subTopicKey
        params["language"] = currLang

        VerifyPracticeProblemTask(this, verifyUrl, params, taskSource, problem, solution).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.task
    }

    /**
     * Builds a GET URL with problem and solution encoded and language and origin inserted as is;
     * VerifySolutionTask runs it on the important pool.
     */
    override fun verifySolution(problem: String, solution: String, origin: String): Task<Any?>
    {
        val verifyUrl = String.format(Locale.US, "%s/api/verifySolution?problem=%s&solution=%s&language=%s&origin=%s",
            application.baseUrl, Encoder.encodeURIComponent(problem), Encoder.encodeURIComponent(solution), currLang, origin)
        val taskSource = TaskCompletionSource<Any?>()
        VerifySolutionTask(verifyUrl, this, solution, problem, taskSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskSource.task
    }

    /**
     * Log camera events
     */
    private fun logCamera(cameraSessionId: String, event: String, description: String, responseTime: Long, baseUrl: String) {
        // Fire-and-forget on the discardable pool. responseTime and the event text go to
        // LogCameraTask along with the chosen base URL.
        LogCameraTask(baseUrl, this, responseTime, cameraSessionId, event, description).executeOnExecutor(discardableTaskExecutor.threadPoolExecutor)
    }

    override fun updateUserAvatar(avatarId: Int): Task<Any?> {
        TODO("not implemented") // To change body of created functions use File | Settings | File Templates.
    }

    /**
     * Same upload as analyzeImgFromServer, but always to baseOcrUrl and with origin in the query.
     * Example: session "s1", origin "cam" and language "en" give
     * ".../api/getLatex?mode=&sessionid=s1&origin=cam&language=en".
     */
    override fun sendOCRRequest(jpegOutputStream: ByteArrayOutputStream, cameraSessionId: String,
                                incrementalCount: Long, origin: String, result: INetworkClient.IOCRRequestResult) {
        object : AsyncTask<Void, Void, Void>() {

            /**
             * Set when the task object is created, so time spent in the queue counts in the
             * reported response time.
             */
            var language = currLang
            var startMillis = System.currentTimeMillis()

            override fun doInBackground(vararg parameters: Void?): Void? {
                val ocrUrl = String.format(Locale.US,"%s/api/getLatex?mode=%s&sessionid=%s&origin=%s&language=%s",
                    application.baseOcrUrl, "", cameraSessionId, origin, language)

                try {
                    val mURL = URL(ocrUrl)
                    val request = buildRequestForUrl(mURL)

                    val multipartFileName = String.format(Locale.US,"%04d.jpg", incrementalCount)

                    // Make a multipart
                    val jpegByteArray = jpegOutputStream.toByteArray()
                    val jpegLength = jpegByteArray.size
                    val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    val requestBodyForPost = RequestBody.create(MEDIA_JPEG_FILE, jpegByteArray, 0, jpegByteArray.size)
                    multipartBuilder.addFormDataPart(multipartFileName, multipartFileName, requestBodyForPost)
                    request.post(multipartBuilder.build())

                    // Send the request
                    val request1 = request.build()
                    val response = ocrClient.newCall(request1).execute()
                    val responseCode = response.code
                    val responseTimestamp = System.currentTimeMillis()
                    val responseTime = responseTimestamp - startMillis

                    FirebaseCrashlytics.getInstance().log(Log.INFO, "NetworkClient", "Result from getLatex: $responseCode, in ${responseTime}ms")

                    // The 200 test comes first. When it fails, validateServerResponse is skipped
                    // and the else branch closes the body.
                    if (responseCode == 200 && validateServerResponse(response, URL(ocrUrl))) {
                        // Handle success
                        val latexResultString = response.body?.let { body ->
                            val bodyString = body.string()
                            body.close()
                            bodyString
                        }
                        if (latexResultString == null) {
                            // result string was null
                            result.requestFailed()
                            logCamera(cameraSessionId, "Image send failure", "null result string", responseTime)
                            return null
                        }

                        try {
                            val ocrResult = Gson().fromJson(latexResultString, OCRResult::class.java)
                            if (ocrResult == null) {
                                // ocrResult was null
                                result.requestFailed()
                                logCamera(cameraSessionId, "Image send failure", "null JSON string", responseTime)
                                return null
                            } else {
                                // Needs both the success flag and a latex value; otherwise the
                                // server's error, message and count go to ocrFailed.
                                if (ocrResult.success && ocrResult.latex != null) {
                                    FirebaseCrashlytics.getInstance().log(Log.INFO, "NetworkClient", "Successfully parsed latex: ${ocrResult.latex}")
                                    result.ocrSuccess(ocrResult.latex!!, ocrResult.location, ocrResult.solution, ocrResult.choices)
                                    return null
                                } else {
                                    val category = ocrResult.error
                                    val message = ocrResult.userMessage
                                    val count = ocrResult.userMessageCount
                                    FirebaseCrashlytics.getInstance().log(Log.INFO, "NetworkClient", "Failed to parse latex! User message: $message (count $count), error: $category")
                                    result.ocrFailed(category, message, count)
                                    return null
                                }
                            }
                        } catch (e: JsonSyntaxException) {
                            // json was ass and so where we
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().log(Log.INFO, "NetworkClient", "JSON parse failure! ---- response: $latexResultString")
                            FirebaseCrashlytics.getInstance().recordException(e)
                            logCamera(cameraSessionId, "Image send failure", "Unreadable JSON string $latexResultString", responseTime)
                            result.requestFailed()
                            return null
                        }
                    } else {
                        // Handle server failure
                        response.body?.close()
                        val responseCodeString = String.format(Locale.US, "Server response was %d", responseCode)
                        logCamera(cameraSessionId, "Image send failure", responseCodeString, responseTime)
                        result.requestFailed()
                        return null
                    }
                } catch (e: IOException) {
                    // The I/O failure is recorded unless it is a host lookup failure or a timeout.
                    // It is then written to the camera log with its message and reported as
                    // requestFailed.
                    reportError(e, true)
                    val responseTime = System.currentTimeMillis() - startMillis
                    val str = e.localizedMessage ?: e.message ?: e.toString()
                    logCamera(cameraSessionId, "Image send failure", str, responseTime)
                    result.requestFailed()
                    return null
                } catch (e: NullPointerException) {
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "sendOCRRequest event fail with NPE. cameraSessionId: $cameraSessionId")
                    // no-op.
                    return null
                }
            }

        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

}
