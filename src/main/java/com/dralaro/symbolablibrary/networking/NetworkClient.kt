package com.dralaro.symbolablibrary.networking

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.OCRResult
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.sharing.ShareUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@SuppressLint("StaticFieldLeak")
class NetworkClient(application: IApplication) : INetworkClient, KoinComponent {
	enum class RefreshResponse {
		Success,
		TemporaryFailure,
		LogoutUser
	}

	companion object {
		private const val TAG = "NetworkClient"
		const val GRAPH_ORIGIN_EXTRA_STRING = "ORIGIN_STRING"
		private const val ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
		private const val PLAY_SESSION_KEY = "PLAY_SESSION"

		private val MEDIA_JPEG_FILE: MediaType?
		private const val SY_TOKEN_KEY = "sy.token"

		private const val USER_RESPONSE_TOKEN_KEY = "jwt"
		private const val ALERT_KEY = "alert"
		private const val CONNECTED_ID_RESPONSE_KEY = "connected"

		/**
		 * toMediaType throws IllegalArgumentException on a malformed type. In that case
		 * MEDIA_JPEG_FILE stays null and the image part carries no content type.
		 */
		init {
			var jpeg: MediaType? = null
			try {
				jpeg = "image/jpeg".toMediaType()
			} catch (e: IllegalArgumentException) {
			}
			MEDIA_JPEG_FILE = jpeg
		}
	}

	internal val application: IApplication = application
	private val persistence: Persistence = get()
	internal var currLang: String = application.language
		.selectedLanguageFallingBackToSupportedLanguage(application.thisApplicationContext)
	private var playSessionCookie: String? = null
	private val deviceString: String = ShareUtils.getDeviceName()
	private val osString = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
	private val importantTaskExecutor = NetworkClientExecutor(NetworkClientExecutor.ExecutorTypes.Important)
	private val discardableTaskExecutor = NetworkClientExecutor(NetworkClientExecutor.ExecutorTypes.Discardable)
	private val suggestTaskExecutor = NetworkClientExecutor(NetworkClientExecutor.ExecutorTypes.DiscardOldest)
	/**
	 * Redirects are not followed, so 3xx responses reach callers and this interceptor directly.
	 */
	private val client: OkHttpClient =
		OkHttpClient.Builder()
			.connectTimeout(60L, TimeUnit.SECONDS)
			.readTimeout(60L, TimeUnit.SECONDS)
			.followRedirects(false)
			.followSslRedirects(false)
			.addInterceptor(Interceptor { chain ->
			val isLogout = chain.request().url.toString().contains("/logout")
			val isPubApiSteps = chain.request().url.toString().contains("pub_api/steps")

			var req: Request = chain.request()
			val builder = req.newBuilder()
			// The cookie sent on this attempt is kept so handle403 receives the one the server
			// rejected.
			val cookieToUse = preflightSetCookies(builder, isLogout, isPubApiSteps)
			req = builder.build()

			val res = chain.proceed(req)

			// check for unauthorized
			if (!isLogout && res.code == 403) {
				// attempt re-auth and if successful execute
				val refreshResponse = handle403(cookieToUse)
				when (refreshResponse) {
					RefreshResponse.Success -> {
						// Rebuilt from the request as the chain received it, not the one that
						// carried the rejected cookie, so preflightSetCookies can attach whatever
						// the refresh produced. isLogout is passed as false because logout
						// requests never reach this branch.
						val builderForReauth = chain.request().newBuilder()
						preflightSetCookies(builderForReauth, false, isPubApiSteps)
						req = builderForReauth.build()
						// Release the 403 response before sending the retry so its connection is
						// not left open. The retry's result is returned as is, even another 403,
						// so one call refreshes at most once.
						res.close()
						return@Interceptor chain.proceed(req)
					}
					RefreshResponse.LogoutUser -> forceUserLogin()
					// The 403 response is returned to the caller unchanged.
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
	 * Derived with newBuilder, so it keeps the same interceptors, including the 403 refresh, but
	 * times out after 5 seconds instead of 60.
	 */
	val ocrClient: OkHttpClient =
		client.newBuilder().connectTimeout(5000L, TimeUnit.MILLISECONDS)
			.readTimeout(5000L, TimeUnit.MILLISECONDS).build()
	private val responseKey = "response"
	private val graphKey = "graph"
	private val idKey = "id"

	private fun analyzeImgFromServer(
		jpegOutputStream: ByteArrayOutputStream, cameraSessionId: String, incrementalCount: Long,
		result: INetworkClient.IOCRRequestResult, urlBase: String
	) {
		val task = object : AsyncTask<Void, Void, Void>() {
			var language: String
			// Set when the task is created, so the logged time includes any wait in the executor
			// queue.
			var startMillis: Long = System.currentTimeMillis()

			// The language is captured at creation, so a later change to currLang does not affect
			// a request already queued.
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

					// The count is zero-padded to four digits, for example 7 gives "0007.jpg".
					// Larger counts are not cut, so 12345 gives "12345.jpg".
					val filename = String.format(Locale.US, "%04d.jpg", incrementalCount)
					val bytes = jpegOutputStream.toByteArray()
					multipartBody.addFormDataPart(filename, filename, bytes.toRequestBody(MEDIA_JPEG_FILE, 0, bytes.size))

					requestBuilder.post(multipartBody.build())
					val request = requestBuilder.build()

					val call = ocrClient.newCall(request)
					val resultResponse = call.execute()
					val code = resultResponse.code
					val time = System.currentTimeMillis() - startMillis
					FirebaseCrashlytics.getInstance().log(4, TAG, "Result from getLatex: $code, in ${time}ms")
					if (code != 200 || !validateServerResponse(resultResponse, URL(urlString))) {
						logCamera(cameraSessionId, "Image send failure", String.format(Locale.US, "Server response was %d", code), time)
						result.requestFailed()
						return null
					}
					val responseBody = resultResponse.body
					// string() consumes the body, so it is read exactly once here.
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
						val ocrResult = Gson().fromJson<OCRResult>(errString, object : TypeToken<OCRResult>() {}.type)
						if (ocrResult == null) {
							result.requestFailed()
							logCamera(cameraSessionId, "Image send failure", "null JSON string", time)
							return null
						}
						// Both a true success flag and non-null latex are needed. A success with
						// null latex is reported through ocrFailed.
						if (ocrResult.success && ocrResult.latex != null) {
							FirebaseCrashlytics.getInstance().log(4, TAG, "Successfully parsed latex: ${ocrResult.latex}")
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
						FirebaseCrashlytics.getInstance().log(4, TAG, "JSON parse failure! ---- response: $errString")
						FirebaseCrashlytics.getInstance().recordException(e)
						logCamera(cameraSessionId, "Image send failure", "Unreadable JSON string $errString", time)
						result.requestFailed()
						return null
					}
				} catch (e: IOException) {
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

	private fun appString(): String {
		// For example, name "App", version "2.1" and code 40 give "App/2.1.40".
		return "${application.appName}/${application.appVersion}.${application.appVersionCode}"
	}

	private fun buildRequestForUrl(url: URL): Request.Builder {
		val builder = Request.Builder()
		val httpUrl = url.toString().toHttpUrl()
		builder.url(httpUrl)
		return builder
	}

	private fun captureSessionCookie(response: Response) {
		val setCookie = response.headers("Set-Cookie")
			.filter { it.contains(PLAY_SESSION_KEY) }
		if (setCookie.any()) {
			// keep only the cookie value between the first '=' and ';'
			playSessionCookie = "[^=]*=([^;]+);.*".toRegex().find(setCookie.first())?.groups?.get(1)?.value
		}
	}
}
