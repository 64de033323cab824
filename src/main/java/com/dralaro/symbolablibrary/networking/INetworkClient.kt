package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import com.google.gson.annotations.SerializedName
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.NoteWeb
import com.dralaro.symbolablibrary.models.Suggestion
import com.dralaro.symbolablibrary.models.userdata.UserData
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import bolts.Task
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException

/**
 * Requests either return a Task or take a nested callback; some logging calls return
 * nothing and report no outcome.
 */
interface INetworkClient {
    fun saveNote(query: String, language: String?, source: String, response: String, savedFrom: NoteSavedFrom): Task<Any?>

    /**
     * Get a list of the notes in the users account.
     */
    fun getNotes(callback: INoteResponse)

    /**
     * Load the notes that are in the preview.
     * @param id the identifier for the preview notes
     * @param callback the callback
     */
    fun loadPreviewNotes(id: String, callback: (Boolean, Boolean, PreviewResponse?) -> Unit)

    /**
     * Save the notes found in the preview to the account
     * @param id the identifier for the preview notes
     * @param callback the result callback for the save notes.
     */
    fun savePreviewNotes(id: String, callback: (Boolean, Boolean) -> Unit)

    /**
     * Adds/removes favorited flag, [flag], to note with [id].
     */
    fun updateFavorite(id: String?, query: String?, flag: Boolean, callback: IUpdateFavoriteResponse)

    /**
     * Updates the notes attached to a note with [id].
     */
    fun updateNoteNotes(id: String?, query: String?, notes: String, callback: IGenericSucceedOrFailResult)

    fun updateNoteTags(id: String?, query: String?, addTags: Set<String>, removeTags: Set<String>, allTags: Set<String>): Task<Any?>

    /**
     * Only step, eventList and query are required; the trailing fields default to null and can be
     * left out.
     */
    fun logRegistrationFunnelAction(step: RegistrationFunnelEvents, eventList: List<String>, query: String, identifier: String? = null, formProvider: String? = null, errorType: String? = null, errorMessage: String? = null)

    /**
     * Gets a list of ranked suggestions for a given string or matching subjects.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getSuggestions(query: String, response: SuggestionResponse)

    /** Passes OCR information to the OCR endpoint.
     */
    fun sendOCRRequest(rawImage: ByteArrayOutputStream, fileType: String, fileSize: Long, result: IOCRRequestResult, shouldScan: Boolean = false)

    /** Passes OCR information to the OCR endpoint.
     */
    fun sendOCRRequest(rawImage: ByteArrayOutputStream, fileType: String, fileSize: Long, fileName: String, result: IOCRRequestResult)

    fun getSolutionPlot(query: String, solutionInfo: String): Task<Any?>

    fun getSolutionStepsApiBridge(query: String, showAllSteps: Boolean, apiBridgeType: String, solutionInfo: String?, username: String?, password: String?, callback: INoteDataResponse)

    /**
     * Get the list of subjects according to the response type
     * @param query the user query
     * @param responseType the subject type
     */
    @Throws(UnsupportedEncodingException::class)
    fun searchSubjects(query: String, responseType: SubjectSearchResponse.Type): Task<Any?>

    fun getPracticeData(): Task<Any?>
    fun getQuizData(group: String, topic: String, subtopic: String): Task<Any?>
    fun getPracticeProblem(group: String, topic: String, subtopic: String, level: Int, isSkip: Boolean): Task<Any?>
    fun getOverviewDataForGroup(group: String): Task<Any?>
    fun getOverviewDataPerTopic(group: String, topic: String): Task<Any?>
    fun createCustomQuiz(name: String, subject: String, topics: List<String>): Task<Any?>
    fun createQuizFromQuizNotification(notificationId: String, dailyQuizId: String): Task<Any?>
    fun getPopQuiz(group: String, topic: String, subtopic: String): Task<Any?>

    /**
     * Returns the user account model of a logged in user.
     */
    fun getUserData(): Task<Any?>

    /**
     * Updates a particular field in the user model for the logged in user.
     */
    fun updateUserField(field: UserField, value: String): Task<Any?>

    fun updateUserAvatar(newAvatarName: String): Task<Any?>
    fun updateUserAvatar(newAvatar: Int): Task<Any?>

    fun getUserSummaryDataBySubtopic(subtopic: String): Task<Any?>

    fun getUserSummaryDataByQuiz(quizId: String): Task<Any?>

    fun clearSummaryDataBySubtopic(group: String, topic: String, subtopic: String): Task<Any?>

    fun logout()

    fun removeNote(id: String?, query: String?): Task<Any?>
    fun removeNotes(ids: List<String>, queries: List<String>): Task<Any?>
    fun clearNotebook(): Task<Any?>
    fun getPlottingInfo(query: String, callback: INoteDataResponse, incognito: Boolean, language: String)

    fun getPracticeQuizSummaryProblem(group: String, quizId: String, id: String): Task<Any?>
    fun updateEmail(newEmail: String, confirmPassword: String, oldEmail: String?): Task<Any?>
    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String): Task<Any?>
    fun deleteAccount(): Task<Any?>
    fun unsubscribeFromPayPal(): Task<Void>
    fun getSolutionOnly(query: String, solutionInfo: String, params: List<String>): Task<Any?>
    fun getSolutionApiBridge(query: String, username: String?, password: String, callback: INoteDataResponse)

    fun verifySolution(query: String, solutionInfo: String, password: String): Task<Any?>
    fun verifyAPIBridge(query: String, userName: String, password: String?, verifyRequestBody: List<String>?): Task<Any?>
    fun getNotification(): Task<Any?>
    fun seenNotifications(): Task<Any?>
    fun dismissNotification(id: String)

    @Throws(MalformedURLException::class)
    fun requestAiChat(query: String, problem: String, topic: String, subject: String, chatAPI: String, userName: String?, callback: IAiChatResponse)

    fun facebookLogin(token: String, isListening: Boolean, origin: String, callback: ILoginOrSignupResponse)

    fun googleLogin(idToken: String, origin: String, callback: ILoginOrSignupResponse)
    fun microsoftLogin(idToken: String, accessToken: String, origin: String, callback: ILoginOrSignupResponse)

    /**
     * The login method will login a user if the proper credentials are given. The success or failure will be made clear
     * through the callback object.
     */
    fun login(email: String, password: String, origin: String, callback: ILoginOrSignupResponse, isListening: Boolean)

    /**
     * Tells the server to create an account with the given parameters.
     */
    fun createAccount(email: String, password: String, firstName: String, lastName: String, origin: String, callback: ILoginOrSignupResponse, isListening: Boolean)

    /**
     * Tells the server to resend the password to the user associated with the given email.
     */
    fun resetPassword(email: String, callback: IResetRequestResponse)

    fun logCamera(eventName: String, sessionId: String, language: String, duration: Long)
    fun logCachedSteps(answer: String, sessionId: String, success: Boolean, callback: IGenericSucceedOrFailResult)
    fun logCachedPlot(sessionId: String, success: Boolean, callback: IGenericSucceedOrFailResult)

    /**
     * Unless the caller says otherwise, the event is logged with zero duration, not from a graph
     * and without flash.
     */
    fun detailedLog(activityType: LogActivityTypes, label: String?, detail: String? = null, description: String? = null, duration: Long = 0L, fromGraph: Boolean = false, flash: Boolean = false)
    /**
     * Same defaults as detailedLog, with the subject, topic and subtopic fields left null when
     * unused.
     */
    fun detailedLogExtraFields(activityType: LogActivityTypes, page: String?, eventName: String? = null, description: String? = null, duration: Long = 0L, successful: Boolean = false, flash: Boolean = false, subject: String? = null, topic: String? = null, subTopic: String? = null)

    fun saveGraph(query: String, language: String, response: IGraphSavedResponse)

    fun verifyPracticeProblem(pageKey: String, practiceId: String, userLevel: Int, practiceNotificationId: String, userAnswer: String, textFromCamera: String): Task<Any?>

    /**
     * Parses a json string from the api into a response object
     */
    fun parseJson(solution: String?): APIResponseMetadata?

    /**
     * Make an API request to get hint
     */
    fun problemHint(
        subject: String,
        topic: String,
        notificationId: String,
        dailyQuizId: String,
        level: Int
    ): Task<Any?>

    /**
     * Make an API request to submit the assignment
     */
    fun submitAssignment(
        subject: String,
        topic: String,
        notificationId: String,
        dailyQuizId: String
    ): Task<Any?>

    /**
     * Make API request to finish the quiz
     */
    fun finishQuiz(quizData: UserQuizData, dailyQuizId: String?): Task<Any?>

    /**
     * Make API request to save problem.
     */
    fun savePracticeProblem(
        group: String,
        topic: String,
        subtopic: String,
        practiceNotificationId: String
    ): Task<Any?>

    /**
     * Make API request to clear practice data.
     */
    fun clearPracticeData(): Task<Any?>

    /**
     * Make API request to skip a problem
     */
    fun problemSkip(
        subject: String,
        topic: String,
        notificationId: String,
        dailyQuizId: String,
        level: Int
    ): Task<Any?>

    /**
     * Request for chat API data answer
     */
    @Throws(MalformedURLException::class)
    fun requestChat(
        resetWorkspace: Boolean,
        shouldScan: Boolean,
        chatAbort: String,
        uuid: Long,
        conversation: String?,
        russian: String,
        sessionId: String?,
        quizId: String?,
        solution: APIResponseMetadata.APISolutionInfo?,
        suggestions: List<DisplayMessagePair>,
        clearChat: List<DisplayMessagePair>,
        generatedSolutions: List<DisplayMessagePair>,
        practicePair: PracticePair?,
        isListener: Boolean,
        tag: String,
        user: String?,
        listener: IChatResponse
    )

    /** Tells the server to validate a purchase for a certain user.
     */
    fun validateServerSidePurchase(receipt: String, listener: IServerSideValidationCallback)

    fun requestChImage(
        type: String
    ): Task<Any?>

    fun requestImage(
        expression: String,
        size: Int
    ): Task<Any?>

    /** Validates subscription for Android (Dralaro and Practice).
     */
    fun validateServerSideSubscription(signedData: String, signature: String, token: String, subscriptionType: AndroidSubscriptionType): Task<Any?>

    /**
     * Gson fills these by field name, so properties without SerializedName must match the JSON
     * keys exactly. Every property has a default, so keys missing from the response stay null.
     */
    class APIResponseMetadata {
        var solution: APISolution? = null
        var choices: String? = null

        /**
         * Maps the snake_case JSON key; the annotation string, not the property name, must match
         * the response.
         */
        @SerializedName("plot_output")
        var plotOutput: APIPlotOutput? = null

        var related: List<Map<String, String>>? = null

        var alternatives: List<Map<String, String>>? = null
        var error: APIError? = null

        class APISolution {
            var query: APISolutionQuery? = null
            var methods: List<APIMethod>? = null
            var steps: APISteps? = null
            var meta: APISolutionMetadata? = null
            var solution: APISolutionInfo? = null
        }

        class APISolutionInfo {
            var subject: String? = null
            var topic: String? = null
            var subTopic: String? = null
            var default: String? = null
        }

        class APISolutionQuery {
            var display: String? = null

            /**
             * Bound to the JSON key named in the annotation, so the property can be renamed
             * without breaking parsing.
             */
            @SerializedName("dralaro_question")
            var dralaroQuestion: String? = null
        }

        class APISteps {
            var title: String? = null
            var type: String? = null
            var meta: APIMeta? = null
        }

        class APIMeta {
            var practiceLink: String? = null
        }

        class APISolutionMetadata {
            /**
             * Stays false when the response has no showVerify key.
             */
            var showVerify: Boolean = false
        }
    }

    class APIMethod {
        var method: String? = null
        var query: APIResponseMetadata.APISolutionQuery? = null
    }

    class APIPlotOutput {
        /**
         * Same rule: the JSON key comes from the annotation, not the property name.
         */
        @SerializedName("plot_url")
        var plotUrl: String? = null
        /**
         * Values are untyped; Gson gives JSON numbers as Double when the target is Any.
         */
        var meta: Map<String, Any>? = null
    }

    class APIError {
        var id: String? = null
        var message: String? = null

        /**
         * Separate from message; bound to the snake_case key named in the annotation.
         */
        @SerializedName("user_message")
        var userMessage: String? = null
    }

    interface IGenericSucceedOrFailResult {
        fun succeeded()
        fun failed()
    }

    interface INoteResponse {
        fun onFail()
        fun onSuccess(array: Array<NoteWeb>)
    }

    interface INoteDataResponse {
        fun onFail(isLoggedIn: Boolean, error: Int)
        fun onSuccess(solution: String)
    }

    /**
     * Failure has two overloads, one with a String and one with an Int; implementers must handle
     * both.
     */
    interface IGraphSavedResponse {
        fun onFailure(isLoggedIn: Boolean, error: String)
        fun onSuccess(url: String)
        fun onFailure(isLoggedIn: Boolean, error: Int)
    }

    interface IUpdateFavoriteResponse {
        fun failed()
    }

    /**
     * An interface which a UI class needs to implement to give a NetworkClient enough info
     * to notify the user about logging into their account.
     */
    interface ILoginOrSignupResponse {
        /**
         * authToken can be null even on success, so implementers must not assume one.
         */
        fun onSucceed(
            email: String,
            authToken: String?,
            loginType: IUserAccountModel.LoginType,
            isListening: Boolean
        )

        /**
         * Two failure overloads, Int and String; either may be called, so implement both.
         */
        fun onFail(error: Int)
        fun onFail(error: String)
    }

    /**
     * This is just a simple interface by which a UI class should relay information about what
     * suggestions it wants.
     */
    abstract class SuggestionResponse {
        /**
         * Held so cancel can stop the running work too; null means there is nothing to stop.
         */
        private var asyncTask: AsyncTask<*, *, *>? = null
        /**
         * Only cancel can set this and nothing resets it, so a canceled response stays silent for
         * good.
         */
        var canceled = false
            private set

        /**
         * Set the flag before stopping the task, so didSucceed and didFail drop any result that
         * arrives afterwards.
         */
        fun cancel() {
            canceled = true

            // We have an async task we can also cancel.
            if (asyncTask != null) {
                // Passing true allows interrupting the task's thread if it is already running.
                asyncTask!!.cancel(true)
            }
        }

        abstract fun onSuccess(array: Array<Suggestion>)
        abstract fun onFail()
        private val TAG = "SuggestionResponse"

        // we need a couple of functions so that we can override the cancel functionality.
        fun didSucceed(entries: Array<Suggestion>) {
            if (!canceled) {
                onSuccess(entries)
            }
        }

        fun didFail() {
            if (!canceled) {
                onFail()
            }
        }
    }

    /**
     * An interface by which to relay an OCR response
     */
    interface IOCRRequestResult {
        fun ocrSuccess(
            ocrResult: String,
            sessionId: String?,
            keyboardResult: String?,
            suggestions: List<String>?
        )

        fun ocrFailed(
            message: String?,
            responseWarning: String?,
            type: Int
        )
        fun requestFailed()
    }

    interface IAiChatResponse {
        fun onFail()
        fun onClosed()
        fun onSuccess(message: String)
    }

    /**
     * Gson target; both fields stay null when absent from the response.
     */
    class PreviewResponse {
        var name: String? = null
        var notes: Array<NoteWeb>? = null
    }

    class NumberLineResult {
        var res: String? = null
        var imgType: String? = null
    }

    interface IServerSideValidationCallback {
        fun onServerSideValidationResponse(validated: Boolean)
    }

    interface IChatResponse {
        fun onFail(time: Long)
        fun onSuccess(apiAnswer: String, time: Long)
        fun onClosed(time: Long)
    }

    /**
     * Fields start as empty strings rather than null when built in Kotlin.
     */
    class DisplayMessagePair {
        var msg: String = ""
        var display: String = ""
    }

    /**
     * Same as DisplayMessagePair: empty strings until assigned.
     */
    class PracticePair {
        var practiceLink: String = ""
        var practiceMsg: String = ""
    }

    enum class SaveNoteResult {
        Failed, UpgradeRequired, Succeeded
    }

    /**
     * identifier can differ from the enum name, as "Graphing Calculator" does with its space; use
     * identifier where the text form is needed, not name.
     */
    enum class NoteSavedFrom(val identifier: String) {
        Solutions("Solutions"), Practice("Practice"), GraphingCalculator("Graphing Calculator")
    }

    /**
     * Failure arrives either as a String errorId or as an Int; both must be handled.
     */
    interface IResetRequestResponse {
        fun onSucceed(message: String)
        fun onFail(errorId: String)
        fun onFail(error: Int)
    }

    /**
     * The message may be null, which Exception accepts.
     */
    class ChangePasswordValidationFailedException(message: String?) : Exception(message)

    interface IUserDataResponse {
        fun onFailed()
        fun onComplete(data: UserData)
    }
}
