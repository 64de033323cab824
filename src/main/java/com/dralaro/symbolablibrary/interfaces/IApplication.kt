/*
 * Declares the application-wide hub that other components read from: identity, version and
 * language data, server endpoints, note storage and histories, billing, analytics, networking,
 * settings and logging. It also declares notify methods that announce changes to subscription,
 * user info, login, notes and activity recreation, plus actions that open upgrade, practice,
 * solution and graph screens from an Activity. The companion holds the event name string
 * RecreateActivitiesNotification.
 */
package com.dralaro.symbolablibrary.interfaces

import android.app.Activity
import android.content.Context
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.models.IAppSpecificStringResources
import com.dralaro.symbolablibrary.models.IKeypadHistory
import com.dralaro.symbolablibrary.models.IKeywordHistory
import com.dralaro.symbolablibrary.models.ILogger
import com.dralaro.symbolablibrary.models.INoteDataFinder
import com.dralaro.symbolablibrary.models.ISearchHistory
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.SolutionQuery
import com.dralaro.symbolablibrary.models.database.INoteFetchingStrategy
import com.dralaro.symbolablibrary.models.database.Note
import com.dralaro.symbolablibrary.networking.AndroidSubscriptionType
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.views.PointOfInterestRepository
import com.dralaro.symbolablibrary.ui.views.Server
import com.dralaro.symbolablibrary.utils.Language
import com.dralaro.symbolablibrary.utils.SolutionLinker

interface IApplication {

    companion object {
        /**
         * A plain string event key, so it can be passed to eventListener's register and
         * notifyObservers.
         */
        const val RecreateActivitiesNotification = "RecreateActivitiesNotification"

    }

    val appName: String
    val appDisplayName: String
    val appVersion: String
    val appVersionCode: Long
    val supportedLanguageCodes: Collection<String>
    /**
     * Current Language, to be read alongside supportedLanguageCodes.
     */
    val language: Language
    val appUniqueLogo: Int
    /**
     * The string id of the header over the sign-in form.
     */
    val headerLoginTextId: Int
    val billingManager: IBillingManager
    val firebase: IFirebase
    val thisApplicationContext: Context
    val installationId: String
    val baseServer: Server
    val baseUrl: String
    val baseOcrServer: Server
    val baseOcrUrl: String
    val noteRepository: INoteRepository
    val searchHistory: ISearchHistory
    val keywordHistory: IKeywordHistory
    val keypadHistory: IKeypadHistory
    val mainIntentClass: Class<*>
    /**
     * Nullable, so callers must handle an application that gives no opening function and only
     * mainIntentClass.
     */
    val mainIntentOpeningFunction: ((Activity) -> Unit)?
    val appSpecificStringResources: IAppSpecificStringResources
    val interfaceDisplayConfiguration: IInterfaceDisplayConfiguration

    /**
     * Tells callers whether the subscription members are meaningful for this application.
     */
    val appSupportsSubscriptions: Boolean
    val userAccountModel: IUserAccountModel
    val eventListener: IEventListener
    val linker: SolutionLinker
    val noteDataFinder: INoteDataFinder
    val logger: ILogger

    val microsoftRedirectUri: String
    val googleRequestCode: String
    val networkClient: INetworkClient
    val fetchingStrategy: INoteFetchingStrategy
    val synchronizationJob: INoteSynchronizationJob
    val settingsPreferences: ISettingPreferences
    val features: List<Int>
    val listOfSubscribeToGetMore: List<Int>
    val listOfSignUpToGet: List<Int>
    val subscriptionType: AndroidSubscriptionType
    val pointOfInterestRepository: PointOfInterestRepository
    fun isDeviceOffline(): Boolean

    val webViewUserAgent: String

    /**
     * Determines whether to allow this application to show their subscribe
     * interface before sign in or not.
     */
    fun allowsSubscribeBeforeSignIn(): Boolean

    /**
     * Used to inform that there's been a change to the user's subscription.
     */
    fun notifySubscriptionChange()

    fun notifyUserInfoChanged()

    fun notifyLoggedIn()

    fun notifyRecreateActivities()

    /**
     * Nullable, so an application may have no free-trial text to show.
     */
    fun freeTrialString(): String?

    fun clearUserRepository()

    /**
     * productSku, origin and referrer default to null, so the short call passes only activity,
     * reason and sourcePath.
     */
    fun showUpgradeScreen(activity: Activity, reason:String, sourcePath: List<String>, productSku:String? = null, origin: String? = null, referrer:String? = null)
    fun notifyNotesShouldBeSynchronized()
    fun notifyWebNotesMerged()
    fun onLogOut()
    /**
     * Takes only text, while loadPractice also needs the Note.
     */
    fun loadWebPractice(text:String, activity: Activity)
    fun loadPractice(text: String, activity: Activity, note:Note)
    /**
     * origin is required here and sourcePath may be null, unlike showUpgradeScreen, where
     * sourcePath is required.
     */
    fun loadSolution(solutionQuery: SolutionQuery, activity: Activity, origin: String, sourcePath:List<String>?)
    /**
     * origin defaults to an empty string rather than null.
     */
    fun loadGraph(text: String, activity: Activity, origin: String = "")

}
