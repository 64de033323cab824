package com.dralaro.symbolablibrary.networking

import Q4.a_2
import android.annotation.SuppressLint
import android.os.AsyncTask
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.OCRResult
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.subscription.SubscriptionState
import com.dralaro.symbolablibrary.models.userdata.VerifyResult
import com.dralaro.symbolablibrary.utils.Encoder
import com.dralaro.symbolablibrary.utils.log
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLHandshakeException

@SuppressLint("StaticFieldLeak")
class NetworkClient private constructor() : INetworkClient, a_2 {

    /**
     * Actual application
     */
    internal lateinit var application: IApplication
    internal lateinit var persistence : Persistence

    /**
     * Network client
     */
    private lateinit var importantTaskExecutor: NetworkClientExecutor
    /**
     * Camera logging runs on this executor, while verification and OCR requests go to
     * importantTaskExecutor.
     */
    private lateinit var discardableTaskExecutor: NetworkClientExecutor
    private lateinit var client: OkHttpClient
    /**
     * This is a separate client with default OkHttp settings, used here only for OCR uploads.
     */
    val ocrClient = OkHttpClient()


    /**
     * Variable to keep track of language, prevent it from changing in tasks
     */
    internal lateinit var currLang: String

    override fun verifyAPIBridge(dralaroProblem: String, solution: String, latexAnswerType: String?,
                                 assumptions: MutableList<String>?): Task<VerifyResult> {
        val url = "${application.getBaseUrl()}/pub_api/bridge/verify"
        val taskSource = TaskCompletionSource<VerifyResult>()

        val requestVariables = HashMap<String, String>()
        requestVariables["dralaroQuestion"] = dralaroProblem
        requestVariables["answer"] = solution
        requestVariables["language"] = currLang

        // Assumption collection
        val assumptionSize = assumptions?.size
        // A null list sends an empty assumption. One item is sent as is, and two are joined by a
        // tab, so ["x>0","y>0"] gives "x>0\ty>0". An empty list or one with more than two items
        // leaves the key unset.
        if (assumptions == null) {
            requestVariables["assumption"] = ""
        }
        if (assumptionSize == 1) {
            requestVariables["assumption"] = assumptions?.get(0) ?: ""
        } else if (assumptionSize == 2) {
            val assumption = assumptions?.get(0) + "\t" + assumptions?.get(1)
            requestVariables["assumption"] = assumption
        }
        requestVariables["appName"] = application.getAppName()
        persistence.price?.let { requestVariables["amount"] = it }
        persistence.priceCode?.let { requestVariables["currency"] = it }
        persistence.billingDuration?.let { requestVariables["duration"] = it }

        // The previous subscription state is stored as JSON. Each missing field is sent as an
        // empty string, so all five keys are always present once a previous state exists.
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

        // The three Google fields are sent only when all are present. filterNotNull keeps their
        // order, so indexes 0, 1 and 2 map to the original JSON, the purchase token and the SKU.
        if (googleVars.none { it == null }) {
            googleVars.filterNotNull().let {
                requestVariables["googleReceipt"] = it[0]
                requestVariables["googlePurchaseToken"] = it[1]
                requestVariables["googleProductId"] = it[2]
            }
        }

        // The one-time purchase token is sent on its own, independent of the three subscription
        // fields.
        persistence.oneTimeAppPurchaseToken?.let {
            requestVariables["googleOneTimePurchaseJson"] = it
        }

        // Run in the background
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg parameters: Void?): Void? {
                var responseString : String?
                val response : Response

                try {
                    response = getPostResponse(url, requestVariables)
                    responseString = response.body?.let { body ->
                        val bodyString = body.string()
                        // The body is closed right after it is read to a string.
                        body.close()
                        bodyString
                    }
                } catch (e: IOException) {
                    // Each handled failure completes the task with an exception, so callers
                    // waiting on the returned Task are released.
                    taskSource.setException(Exception())
                    return null
                }

                // A missing body, an empty body and the literal text "null" are all treated as no
                // response, and the outcome is then decided by the status code alone.
                if (responseString != null && responseString.isNotEmpty() && responseString != "null") {
                    if (!validateJsonResponse(responseString)) {
                        taskSource.setException(Exception())
                        return null
                    } else {
                        val parsedVerifyResult = Gson().fromJson(responseString, VerifyResult::class.java)
                        // The parsed fields are copied into a fresh VerifyResult through setValues
                        // rather than returning the Gson instance.
                        val result = VerifyResult().apply { setValues(parsedVerifyResult.requestId,
                            parsedVerifyResult.errorId, parsedVerifyResult.correct,
                            parsedVerifyResult.errorMessage, parsedVerifyResult.partialError) }
                        taskSource.setResult(result)
                        return null
                    }
                } else {
                    // verification response completely null.
                    try {
                        // This is reached only when the body was empty, so the status code is the
                        // only signal left.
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
                            taskSource.setException(Exception())
                        }
                    } catch(e: IOException) {
                        taskSource.setException(Exception())
                    }
                }

                return null
            }

        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        // The task is returned at once and is completed later on an executor thread.
        return taskSource.task
    }

    override fun verifyPracticeProblem(problem: String, solution: String, seconds: Int, subjectKey: String,
                                       topicKey: String, subTopicKey: String): Task<DralaroVerifyAnswerResult> {

        val verifyUrl = "${application.getBaseUrl()}/api/practice/problem/verify"
        val taskSource = TaskCompletionSource<DralaroVerifyAnswerResult>()

        val params = HashMap<String, String>()
        params["problem"] = problem
        params["solution"] = solution
        params["seconds"] = seconds.toString()
        params["subject"] = subjectKey
        params["topic"] = topicKey
        params["subTopic"] = subTopicKey
        params["language"] = currLang

        // The problem and solution are passed along with the parameters so the task can use them
        // when it handles the response.
        VerifyPracticeProblemTask(this, verifyUrl, params, taskSource, problem, solution).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return taskSource.task
    }

    override fun verifySolution(problem: String, solution: String, origin: String): Task<Boolean>
    {
        // Locale.US keeps the formatting independent of the device locale. Problem and solution
        // are URL-encoded, while currLang and origin are inserted unchanged.
        val verifyUrl = String.format(Locale.US, "%s/api/verifySolution?problem=%s&solution=%s&language=%s&origin=%s",
            application.getBaseUrl(), Encoder.encodeURIComponent(problem), Encoder.encodeURIComponent(solution), currLang, origin)
        val taskSource = TaskCompletionSource<Boolean>()
        VerifySolutionTask(verifyUrl, this, solution, problem, taskSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskSource.task
    }

    /**
     * Log camera events
     */
    private fun logCamera(cameraSessionId: String, event: String, description: String, responseTime: Long, baseUrl: String) {
        LogCameraTask(baseUrl, this, responseTime, cameraSessionId, event, description).executeOnExecutor(discardableTaskExecutor.threadPoolExecutor)
    }

    override fun updateUserAvatar(avatarId: Int): Task<Void> {
        TODO("not implemented") // To change body of created functions use File | Settings | File Templates.
    }

    override fun sendOCRRequest(jpegOutputStream: ByteArrayOutputStream, cameraSessionId: String,
                                incrementalCount: Long, origin: String, result: INetworkClient.IOCRRequestResult) {
        object : AsyncTask<Void, Void, Void>() {

            /**
             * Both values are captured when the task object is built on the calling thread. A
             * later change to currLang does not affect this request, and responseTime includes any
             * time spent waiting in the executor queue.
             */
            var language = currLang
            var startMillis = System.currentTimeMillis()

            override fun doInBackground(vararg parameters: Void?): Void? {
                // The mode parameter is always sent empty.
                val ocrUrl = String.format(Locale.US,"%s/api/getLatex?mode=%s&sessionid=%s&origin=%s&language=%s",
                    application.getBaseOcrUrl(), "", cameraSessionId, origin, language)

                try {
                    val mURL = URL(ocrUrl)
                    val request = buildRequestForUrl(mURL)

                    // The count is zero-padded to at least four digits. For example, 7 gives
                    // "0007.jpg" and 12345 gives "12345.jpg".
                    val multipartFileName = String.format(Locale.US,"%04d.jpg", incrementalCount)

                    // Make a multipart
                    val jpegByteArray = jpegOutputStream.toByteArray()
                    val jpegLength = jpegByteArray.size
                    val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    // The whole JPEG array, from offset 0 to its full length, becomes the part
                    // body.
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

                    // A 200 alone is not enough: validateServerResponse must also accept the
                    // response before the body is read as an OCR result.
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
                                // Success needs both the flag and a non-null latex. Anything else
                                // is reported through ocrFailed with the server's error fields,
                                // even when success is true.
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
                        val responseCodeString = String.format(Locale.US, "Server response was %d", responseCode)
                        logCamera(cameraSessionId, "Image send failure", responseCodeString, responseTime)
                        result.requestFailed()
                        return null
                    }
                } catch (e: IOException) {
                    // Passing true lets the exception reach Crashlytics unless it is a host lookup
                    // failure or a timeout.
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

    enum class RefreshResponse { Success, TemporaryFailure, LogoutUser }

    companion object {
        /**
         * The media type is parsed once and shared by every OCR upload.
         */
        private val MEDIA_JPEG_FILE : MediaType = "image/jpeg".toMediaType()

        /**
         * SSL handshake failures whose message matches the pattern always get a log line. Full
         * exception recording happens only when doesNotInclude500sError is true, and never for
         * UnknownHostException or SocketTimeoutException.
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

            // When false, only the SSL log step above runs; nothing is recorded.
            if (!doesNotInclude500sError) {
                return
            }

            if (e !is UnknownHostException && e !is SocketTimeoutException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

    }

}
