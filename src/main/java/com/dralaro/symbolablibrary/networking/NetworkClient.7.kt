package com.dralaro.symbolablibrary.networking

import Q4.a_2
import android.annotation.SuppressLint
import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.utils.log
import g2.k_2
import g2.m_2
import g2.n_2
import u4.B_2
import u4.C_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * The anonymous AsyncTasks below keep a reference to this client for as long as they run, which is
 * what the suppressed lint check warns about.
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient : INetworkClient, a_2 {
    /**
     * This is read on pool threads whenever a URL is built, so a change affects only requests
     * built after it.
     */
    var currLang: String

    private val application: IApplication
    /**
     * Every request here runs on this executor's thread pool instead of AsyncTask's default serial
     * executor, so several requests can be in flight at once.
     */
    private val importantTaskExecutor: NetworkClientExecutor

    override fun savePracticeProblem(license: String, problem: String, topicKey: String, url: String): m_2 {
        val taskCompletionSource = n_2()
        SavePracticeProblemTask(
            this,
            problem,
            license,
            topicKey,
            url,
            taskCompletionSource
        ).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

    override fun savePreviewNotes(listId: String, completion: (Boolean, Boolean) -> Unit) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/notebook/saveList"
                val paramsMap: MutableMap<String, String> = HashMap()
                // The list is identified only by "_id"; no other field is sent.
                paramsMap["_id"] = listId

                try {
                    val response: B_2 =
                        getPostResponse(url, paramsMap)
                    if (!validateServerResponse(
                            response,
                            URL(url)
                        )
                    ) {
                        // The completion arguments are (succeeded, limitReached). Every completion
                        // and callback in this class is invoked from doInBackground, that is, on a
                        // pool thread and not the main thread.
                        completion.invoke(false, false)
                        return null
                    }
                    var output: String? = null
                    val body: C_2? = response.X
                    if (body != null) {
                        output = body.d()
                        // The body is read into a string before it is closed; after close it can
                        // no longer be read.
                        body.close()
                    }
                    if (output != null) {
                        val outputLC = output.lowercase(Locale.ROOT)
                        // The limit check is a plain substring test on the lower-cased body, so
                        // any response containing "upgrade" (for example "Please Upgrade to save")
                        // reports (false, true) even when the HTTP status passed validation.
                        val isLimitReached = outputLC.contains("upgrade")
                        if (isLimitReached) {
                            completion.invoke(false, true)
                            return null
                        }
                    }

                    // Notes are flagged for synchronization only after the save passed validation
                    // and did not hit the limit.
                    application.notifyNotesShouldBeSynchronized()

                    completion.invoke(true, false)
                } catch (exception: IOException) {
                    // Network errors report the same (false, false) as a validation failure, so
                    // callers cannot tell the two apart.
                    reportError(exception, false)
                    completion.invoke(false, false)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    @Throws(UnsupportedEncodingException::class)
    override fun searchSubjects(query: String, type: SubjectSearchResponse.Type): m_2 {
        val source = n_2()
        // Form encoding turns spaces into '+' and escapes '+', so "x + 1" becomes "x+%2B+1".
        // currLang and type.name are appended without encoding and must already be URL-safe.
        val encoded = URLEncoder.encode(query, "UTF-8")
        val suggestSubjectsQuery = StringBuilder()
                .append(application.baseUrl)
                .append("/suggestSubjects?language=").append(currLang)
                .append("&query=").append(encoded)
                .append("&prefix=false&type=").append(type.name)
                .toString()

        SearchSubjectsTask(suggestSubjectsQuery, this, source)
            .executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

        return source.a
    }

    override fun submitAssignment(subjectKey: String, topicKey: String, subTopicKey: String, notificationId: String): m_2 {
        val taskCompletionSource = n_2()
        SubmitAssignmentTask(this, subjectKey, topicKey, subTopicKey, notificationId, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

    override fun seenNotifications(): m_2 {
        val taskCompletionSource = n_2()
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val seenUrlBase = application.baseUrl
                val url = seenUrlBase + "/api/notification/seen"
                val seenUrl = URL(url)
                try {
                    val postResponse: B_2 =
                        getPostResponse(
                            url,
                            emptyMap()
                        )
                    val response = postResponse.n
                    if (validateServerResponse(
                            postResponse,
                            seenUrl
                        )
                    ) {
                        taskCompletionSource.e("")
                    } else {
                        // The failure is logged to Crashlytics before the task is failed, so the
                        // message survives even if the caller ignores the error.
                        FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Response status code from seenNotifications: $response")
                        taskCompletionSource.b(Exception("Response status code from seenNotifications: $response"))
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    taskCompletionSource.b(exception)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

    override fun unsubscribeFromPayPal(): m_2 {
        val taskCompletionSource = n_2()
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val unsubscribeUrl = application.baseUrl + "/api/user/unsubscribe"
                try {
                    val response: B_2 =
                        getPostResponse(
                            unsubscribeUrl,
                            emptyMap()
                        )
                    val responseCode = response.n
                    if (!validateServerResponse(
                            response,
                            URL(unsubscribeUrl)
                        )
                    ) {
                        // Validation failure rejects the task with a bare Exception carrying no
                        // message.
                        taskCompletionSource.b(Exception())
                        return null
                    }
                    var output: String? = null
                    val body: C_2? = response.X
                    if (body != null) {
                        output = body.d()
                        body.close()
                    }
                    // An empty response, with no body, is treated as failure, because there is
                    // nothing to parse an alert from.
                    if (output == null) {
                        taskCompletionSource.b(Exception())
                        return null
                    }
                    val mobileResponse = Gson().c(
                        MobileResponse::class.java,
                        output
                    )
                    val alert = mobileResponse.alert
                    // A missing alert counts as success. Locale.US keeps the case folding
                    // independent of the device locale, so "SUCCESS" and "Success" both match.
                    if (alert == null || alert.lowercase(Locale.US) ==
                        "success"
                    ) {
                        taskCompletionSource.c("")
                    } else {
                        taskCompletionSource.b(Exception("Not successful response: $alert"))
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    taskCompletionSource.b(exception)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a.c(k_2(), m_2.h)
    }

    override fun sendOCRRequest(jpegOutputStream: ByteArrayOutputStream, cameraSessionId: String, incrementalCount: Long, result: INetworkClient.IOCRRequestResult, useAlternateOcrServer: Boolean) {
        if (!useAlternateOcrServer){
            analyzeImgFromServer(jpegOutputStream, cameraSessionId, incrementalCount, result, application.baseOcrUrl)
        } else {
            // The alternate path ignores application.baseOcrUrl and always targets this fixed
            // host.
            analyzeImgFromServer(jpegOutputStream, cameraSessionId, incrementalCount, result, "https://recognizer.example")
        }
    }

    override fun validateServerSideSubscription(purchaseJSON: String, purchaseToken: String, productId: String, subscriptionType: AndroidSubscriptionType): m_2 {
        val taskCompletionSource = n_2()
        ValidateServerSideSubscriptionTask(this, subscriptionType, purchaseToken, purchaseJSON, productId, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

    override fun validateServerSidePurchase(purchaseToken: String, serverSideValidationCallback: INetworkClient.IServerSideValidationCallback) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // The language travels in the query string, while the purchase token is sent in
                // the POST body.
                val mobileVerificationUrlBase =
                    application.baseUrl + "/mobileVerification?lang=" + currLang
                val paramsMap: MutableMap<String, String> = HashMap()
                paramsMap["purchaseToken"] = purchaseToken
                var output: String? = null
                try {
                    val response: B_2 =
                        getPostResponse(
                            mobileVerificationUrlBase,
                            paramsMap
                        )
                    if (validateServerResponse(
                            response,
                            URL(mobileVerificationUrlBase)
                        )
                    ) {
                        val body: C_2? = response.X
                        if (body != null) {
                            output = body.d()
                            body.close()
                            // A body without a boolean "valid" field throws JSONException, which
                            // the handler below reports as an invalid purchase.
                            val obj = JSONObject(output)
                            serverSideValidationCallback.onServerSideValidationResponse(
                                obj.getBoolean("valid")
                            )
                        }
                    }
                } catch (exception: IOException) {
                    reportError(exception, true)
                } catch (exception: JSONException) {
                    // output is still null if parsing failed before the body was read, so orEmpty
                    // keeps the log line from printing "null". The caller is told the purchase is
                    // not valid.
                    FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: ${output.orEmpty()}")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    serverSideValidationCallback.onServerSideValidationResponse(false)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
    }

    override fun updateEmail(email: String, password1: String, password2: String?): m_2 {
        val taskCompletionSource = n_2()
        UpdateEmailTask(this, email, password1, password2, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

    override fun updateNoteTags(dralaroQuestion: String?, problem: String?, tags: Set<String>, tagsRemoved: Set<String>, tagsAdded: Set<String>): m_2 {
        val taskCompletionSource = n_2()

        UpdateNoteTagsTask(this, problem, dralaroQuestion, tags, tagsRemoved, tagsAdded, taskCompletionSource).executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

    override fun updateNoteNotes(dralaroQuestion: String?, problem: String?, notes: String, updateNoteResponse: INetworkClient.IGenericSucceedOrFailResult) {
        object: AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/notebook/updateNoteNotes"
                val paramMap: MutableMap<String, String> = HashMap()
                // Null identifiers are left out of the form instead of being sent as empty values,
                // so the server receives only the keys that are present.
                if (problem != null) {
                    paramMap["problem"] = problem
                }
                if (dralaroQuestion != null) {
                    paramMap["dralaro_question"] = dralaroQuestion
                }
                // "val" carries the new notes text. The same key holds "1"/"0" in updateFavorite,
                // so the endpoint decides what it means.
                paramMap["isMobile"] = "1"
                paramMap["val"] = notes
                try {
                    val postResponse: B_2 =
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
                // The favorite state is sent as "1" for true and "0" for false.
                paramMap["val"] = if (isFavorite) "1" else "0"
                try {
                    val postResponse: B_2 =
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

    override fun updateUserAvatar(newImageDataUrl: String): m_2 {
        return updateUserAvatarInternal(newImageDataUrl)
    }

    override fun updateUserField(field: UserField, value: String): m_2 {
        val taskCompletionSource = n_2()
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val url = application.baseUrl + "/api/user/updateUserField"
                val paramMap: MutableMap<String, String> = HashMap()
                paramMap["field"] = field.field
                paramMap["value"] = value
                try {
                    val response: B_2 =
                        getPostResponse(
                            url,
                            paramMap
                        )
                    if (!validateServerResponse(
                            response,
                            URL(url)
                        )
                    ) {
                        // A rejected response fails the task before the body is read, so the JSON
                        // is parsed only for validated responses.
                        taskCompletionSource.b(Exception("Failed"))
                        return null
                    }
                    val body: C_2? = response.X
                    if (body != null) {
                        val output = body.d()
                        body.close()
                        val obj = JSONObject(output)
                        // getBoolean requires "success" to be present as a boolean or the strings
                        // "true"/"false"; anything else throws JSONException.
                        val isSuccess = obj.getBoolean("success")
                        if (isSuccess) {
                            taskCompletionSource.c("Success")
                        } else {
                            taskCompletionSource.b(Exception())
                        }
                    }
                } catch (exception: IOException) {
                    reportError(exception, false)
                    taskCompletionSource.b(exception)
                }
                return null
            }
        }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
        return taskCompletionSource.a
    }

}
