package com.dralaro.symbolablibrary.networking

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.userdata.DashboardGroupData
import com.dralaro.symbolablibrary.models.userdata.GsonUTCDateAdapter
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.utils.log
import g2.m_2
import g2.n_2
import java.io.IOException
import java.net.URL
import org.json.JSONException
import u4.x_2

/**
 * Lint flags the anonymous AsyncTask subclasses below because each holds a reference to this
 * NetworkClient; the warning is suppressed for the whole class.
 */
@SuppressLint("StaticFieldLeak")
class NetworkClient() : INetworkClient, Q4.a_2 {

  /**
   * Only this class can assign these fields. Reading one before it is assigned throws
   * UninitializedPropertyAccessException.
   */
  lateinit var application: IApplication
    private set
  lateinit var ocrClient: x_2
    private set
  lateinit var currLang: String

  /**
   * Both executors are lateinit, so starting any request before they are assigned throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var importantTaskExecutor : NetworkClientExecutor
  private lateinit var discardableTaskExecutor : NetworkClientExecutor

  override fun createAccount(
    email: String,
    password: String,
    firstName: String,
    lastName: String,
    reason: String,
    loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse,
    createAcc: Boolean
  ) {
    // currLang is put into the query string, while the credentials go in the POST body.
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

  override fun createCustomQuiz(
    subjectId: String,
    topicId: String,
    subTopicIds: List<String>
  ): m_2 {
    val taskCompletionSource = n_2()
    CreateCustomQuizTask(this, subjectId, topicId, subTopicIds, taskCompletionSource).executeOnExecutor(
      importantTaskExecutor.threadPoolExecutor
    )
    // This is returned at once, before the background task has run. The outcome is set on
    // taskCompletionSource later, from the executor thread.
    return taskCompletionSource.a
  }

  override fun createQuizFromQuizNotification(
    quizId: String,
    notificationId: String
  ): m_2 {
    val taskCompletionSource = n_2()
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
            val body = response.X
            if (body != null) {
              // The body is read into a string and closed before parsing, so a parse failure
              // cannot leave it open.
              val strResponse = body.d()
              body.close()
              val userQuizData: UserQuizData =
                Gson().fromJson(strResponse, object : TypeToken<UserQuizData>() {}.type)
              taskCompletionSource.c(userQuizData)
            } else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "createQuizFromQuizNotification body null!")
              taskCompletionSource.b(Exception("createQuizFromQuizNotification body null!"))
            }
          } else {
            val errorMessage =
              "Response status code from createQuizFromQuizNotification: ${response.n}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.b(Exception(errorMessage))
          }
        } catch (ex: IOException) {
          reportError(ex, false)
          taskCompletionSource.b(ex)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.a
  }

  override fun deleteAccount(): m_2 {
    val taskCompletionSource = n_2()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/user/disableAccount"
        val params = HashMap<String, String>()

        try {
          val response = this@NetworkClient.getPostResponse(url, params)
          if (this@NetworkClient.validateServerResponse(response, URL(url))) {
            // The notes sync request is made only after the server accepts the disable call; a
            // rejected or failed call leaves notes alone.
            application.notifyNotesShouldBeSynchronized()
            taskCompletionSource.c("Success")
          } else {
            // The exception has no message, so callers cannot tell a rejected response from other
            // failures by its text.
            taskCompletionSource.b(Exception())
          }
        } catch (ex: IOException) {
          reportError(ex, false)
          taskCompletionSource.b(ex)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.a
  }

  /**
   * The seven-argument call compiles only because the interface declares defaults for subject,
   * topic and subtopic.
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
        // Values are nullable because connectedId may be null. Every other nullable input is
        // turned into "", so those keys are always sent.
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
        // The offline and cached keys are sent only when true; when false they are left out rather
        // than sent as "false".
        if (offline) {
          params["offline"] = "true"
        }
        if (cached) {
          params["cached"] = "true"
        }

        actionType.toString()

        // The request is fire-and-forget: nobody is told the outcome, and an IOException is only
        // reported.
        try {
          val response = this@NetworkClient.getPostResponse(url, params)
          validateServerResponse(response, URL(url))
        } catch (ex: IOException) {
          reportError(ex, false)
        }

        return null
      }
    }.executeOnExecutor(discardableTaskExecutor.threadPoolExecutor)
  }

  override fun dismissNotification(notificationKey: String) {
    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/user/dismissNotification"
        val params = HashMap<String, String>()
        params["notificationKey"] = notificationKey

        try {
          // The response is dropped, so the caller gets no signal of success or failure.
          this@NetworkClient.getPostResponse(url, params).n
        } catch (ex: IOException) {
          reportError(ex, false)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
  }

  override fun facebookLogin(
    facebookObject: String, loginOnly: Boolean, reason: String,
    loginOrSignupResponse: INetworkClient.ILoginOrSignupResponse
  ) {
    val params = HashMap<String, String>()
    params["facebookObj"] = facebookObject

    // With loginOnly = true and currLang "en", the URL ends
    // "/mobileFacebookAuth?lang=en&signInOnly=1". createAcc is always false on this path.
    this.doLoginOrSignupPost(
      application.baseUrl + "/mobileFacebookAuth?lang=" + currLang + "&signInOnly=" + if(loginOnly) "1" else "0",
      params,
      loginOrSignupResponse,
      IUserAccountModel.LoginType.Facebook,
      reason,
      false
    )
  }

  override fun finishQuiz(quizData: UserQuizData, notificationId: String?): m_2 {
    val taskCompletionSource = n_2()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {
        val url = application.baseUrl + "/api/practice/quiz/finishMobile"
        val urlObj = URL(url)
        val params = HashMap<String, String>()

        val builder = GsonBuilder()
        // Dates are sent to the second, with no milliseconds. The X pattern writes the zone as an
        // ISO 8601 offset, e.g. "Z" for UTC. The reply is parsed with a plain Gson(), not with
        // this builder.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
        params["jsonUserQuizData"] = builder.create().toJson(quizData)
        // When notificationId is null the key is left out, not sent empty.
        if (notificationId != null) {
          params["notificationId"] = notificationId
        }
        // The language is sent as a form field here, while signup and Facebook login put it in the
        // query string.
        params["language"] = currLang
        try {
          val response = this@NetworkClient.getPostResponse(url, params)

          if (validateServerResponse(response, urlObj)) {

            val body = response.X
            if (body != null) {
              val strResponse = body.d()
              body.close()
              val quizResponse: UserQuizData =
                Gson().fromJson(strResponse, object : TypeToken<UserQuizData>() {}.type)
              taskCompletionSource.c(quizResponse)
            } else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "finishQuiz body null!")
              taskCompletionSource.b(Exception("finishQuiz body null!"))
            }
          } else {
            val errorMessage = "Response status code from finishQuiz: ${response.n}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.b(Exception(errorMessage))
          }
        } catch (ex: IOException) {
          reportError(ex, false)
          taskCompletionSource.b(ex)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.a
  }

  override fun getKoin(): P4.a_2 = android.support.v4.media.session.f_2.h()

  override fun getNotes(notesResponse: INetworkClient.INoteResponse) {
    val url = application.baseUrl + "/api/notebookEntriesForMobileAll"
    // The notes task receives this client and the full URL. Results reach notesResponse, not a
    // returned value.
    val notesTask = GetNotesTask(url, this, notesResponse)
    notesTask.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)
  }

  override fun getNotification(): m_2 {
    val taskCompletionSource = n_2()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {

        val url = application.baseUrl + "/api/notification/notifications"
        val urlObj = URL(url)
        // This is declared outside the try so the JSON catch can log the raw text. If the failure
        // happens before the body is read, it is still null and "" is logged.
        var strResponse: String? = null

        try {
          val response = this@NetworkClient.getResponseForUrl(urlObj)

          if (validateServerResponse(response, urlObj)) {
            val body = response.X
            if (body != null) {
              strResponse = body.d()
              body.close()

              val builder = GsonBuilder()
              builder.b(GsonUTCDateAdapter())
              val gson = builder.create()
              val notifications: NotificationInfo = gson.fromJson(strResponse, NotificationInfo::class.java)
              taskCompletionSource.c(notifications)
            }
            else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "UserNotification body null!")
              taskCompletionSource.b(Exception("UserNotification body null!"))
            }
          }
          else {
            val errorMessage = "Response status code from UserNotification: ${response.n}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.b(Exception(errorMessage))
          }
        }
        catch (e: IOException) {
          // The GET-based requests pass true to reportError; the POST-based ones pass false.
          reportError(e, true)
          taskCompletionSource.b(e)
        }
        catch (je: JSONException) {
          FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: " + (strResponse ?: ""))
          FirebaseCrashlytics.getInstance().recordException(je)
          taskCompletionSource.b(je)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.a
  }

  override fun getOverviewDataForGroup(groupId: String): m_2 {
    val taskCompletionSource = n_2()

    object : AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg parameters: Void): Void? {

        // groupId is appended as it is, so groupId "abc" gives
        // ".../api/dashboard/groupOverview?groupId=abc".
        val url = application.baseUrl + "/api/dashboard/groupOverview?groupId=" + groupId
        val urlObj = URL(url)
        // This stays null until the body has been read, so a JSON error logs "" when it occurs
        // before that point.
        var strResponse: String? = null

        try {
          val response = this@NetworkClient.getResponseForUrl(urlObj)

          if (validateServerResponse(response, urlObj)) {
            val body = response.X
            if (body != null) {
              strResponse = body.d()
              body.close()

              val gson = Gson()
              val dashboardGroupData = gson.fromJson(strResponse, DashboardGroupData::class.java)
              taskCompletionSource.c(dashboardGroupData)
            }
            else {
              FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "DashboardGroupData body null!")
              taskCompletionSource.b(Exception("DashboardGroupData body null!"))
            }
          } else {
            val errorMessage = "Response status code from DashboardGroupData: ${response.n}"
            FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", errorMessage)
            taskCompletionSource.b(Exception(errorMessage))
          }
        }
        catch (e: IOException) {
          reportError(e, true)
          taskCompletionSource.b(e)
        }
        catch (je: JSONException) {
          FirebaseCrashlytics.getInstance().log(Log.ERROR, "NetworkClient", "Could not parse JSON: " + (strResponse ?: ""))
          FirebaseCrashlytics.getInstance().recordException(je)
          taskCompletionSource.b(je)
        }

        return null
      }
    }.executeOnExecutor(importantTaskExecutor.threadPoolExecutor)

    return taskCompletionSource.a
  }
}
