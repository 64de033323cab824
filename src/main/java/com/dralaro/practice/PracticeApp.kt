/*
 * Sets up the practice application on top of the library's ApplicationBase and supplies the
 * practice-specific values and behaviour it asks for. onCreate records the singleton and starts
 * Koin before the base onCreate runs. initializeTypeSpecificMembers then loads the bundled
 * catalogue, builds the two cached repositories around network fetches, and connects billing. The
 * overridden properties give the library the app's names, languages, logo, feature lists and
 * subscription type. The load methods send the library's navigation requests through its linker,
 * and logging in empties both repository caches so another account's data is not served.
 */
package com.dralaro.practice

import android.app.Activity
import android.content.Context
import app.dispatch.PracticeHelper
import bolts.Task
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.practice.model.TopicHistory
import com.dralaro.practice.model.UserNotificationsDataRepository
import com.dralaro.practice.model.UserPracticeDataRepository
import com.dralaro.symbolablibrary.billing.ApplicationType
import com.dralaro.symbolablibrary.billing.BillingManager
import com.dralaro.symbolablibrary.interfaces.ISettingPreferences
import com.dralaro.symbolablibrary.models.EmptySearchHistory
import com.dralaro.symbolablibrary.models.IAppSpecificStringResources
import com.dralaro.symbolablibrary.models.INoteDataFinder
import com.dralaro.symbolablibrary.models.ISearchHistory
import com.dralaro.symbolablibrary.models.NoteDataFinder
import com.dralaro.symbolablibrary.models.NoteFetchingStrategySolutions
import com.dralaro.symbolablibrary.models.SolutionQuery
import com.dralaro.symbolablibrary.models.database.INoteFetchingStrategy
import com.dralaro.symbolablibrary.models.database.Note
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.networking.AndroidSubscriptionType
import com.dralaro.symbolablibrary.ui.ApplicationBase
import com.dralaro.symbolablibrary.ui.activities.UpgradeActivity2021
import com.dralaro.symbolablibrary.utils.Language

/**
 * The practice app: the library's application with the practice catalogue, the cached dashboard
 * and notifications, and the practice screens behind the library's navigation calls.
 */
class PracticeApp : ApplicationBase() {

    /**
     * appInstance is lateinit, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException; only this class can assign it.
     */
    companion object {
        lateinit var appInstance: PracticeApp
            private set

        /** Cache lifetimes of the dashboard and notification data, in seconds. */
        private const val CACHE_SECONDS = 300
    }

    /** The subjects, topics, subtopics and pad buttons of the bundled catalogue. */
    lateinit var practiceSubjectLibrary: PracticeSubjectLibrary
        private set

    /** The user's progress (`/api/dashboard/getData`). */
    lateinit var dashboardRepository: UserPracticeDataRepository
        /**
         * Assigned only in initializeTypeSpecificMembers, like the catalogue and the notifications
         * repository; any read before that throws.
         */
        private set

    /** The user's notifications (`/api/notification/notifications`). */
    lateinit var notificationsRepository: UserNotificationsDataRepository
        private set

    /** Subtopic keys whose progress was just cleared on the practice screen. */
    val pendingTopicKeys: MutableSet<String> = mutableSetOf()

    /** The subtopic summaries opened (SummaryActivity records each). */
    val topicHistory = TopicHistory()

    /** Notification ids of the assignments submitted from a summary. */
    val quizKeys: MutableSet<String> = mutableSetOf()

    /**
     * Created in initializeTypeSpecificMembers; freeTrialString reads it, so it must not be called
     * before that point.
     */
    override lateinit var billingManager: BillingManager
        private set

    override fun onCreate() {
        // Assigned first, so code reached from createKoin or super.onCreate can already read
        // appInstance.
        appInstance = this
        // Persistence, the account model and the network client are resolved through Koin from
        // the base class's onCreate on.
        createKoin()
        super.onCreate()
    }

    /**
     * The network client's tasks are cast to typed tasks; generics are erased, so a wrong element
     * type would only fail later, where the result is read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initializeTypeSpecificMembers() {
        // The catalogue is created and loaded before the repositories and billing are built.
        practiceSubjectLibrary = PracticeSubjectLibrary()
        practiceSubjectLibrary.load(this)
        // The string names the cached data and the lambda is the fetch the repository runs. With
        // CACHE_SECONDS at 300, cached data counts as fresh for five minutes.
        dashboardRepository = UserPracticeDataRepository(this, "PracticeDashboardData", CACHE_SECONDS) {
            networkClient.getPracticeData() as Task<PracticeDashboardData>
        }
        notificationsRepository = UserNotificationsDataRepository(this, "NotificationInfo", CACHE_SECONDS) {
            networkClient.getNotification() as Task<NotificationInfo>
        }
        // Billing is created after the repositories, so both caches exist by the time setup starts
        // talking to the store.
        billingManager = BillingManager(this, ApplicationType.Practice)
        // Connects to the store: product details, owned purchases, then their validation.
        billingManager.setup(this)
    }

    /**
     * appName is a fixed string, while appDisplayName is read from resources and so follows the
     * device language.
     */
    override val appName: String = "Dralaro Practice"
    override val appDisplayName: String
        get() = getString(R.string.app_name)
    /**
     * Only English and Spanish are offered; Language is built lazily, on first use after this list
     * is set.
     */
    override val supportedLanguageCodes: Collection<String> = listOf("en", "es")
    override val language: Language by lazy { Language(this) }
    override val appUniqueLogo: Int = R.drawable.ui_icons_apps_icon_practice
    override val headerLoginTextId: Int = R.string.sign_in_to_dralaro_title
    override val thisApplicationContext: Context
        get() = this
    override val searchHistory: ISearchHistory = EmptySearchHistory()
    override val mainIntentClass: Class<*> = MainActivity::class.java
    override val mainIntentOpeningFunction: ((Activity) -> Unit)? = null
    /**
     * Two separate PracticeHelper instances are created, one serving string resources and one
     * serving settings preferences.
     */
    override val appSpecificStringResources: IAppSpecificStringResources = PracticeHelper(0)
    override val settingsPreferences: ISettingPreferences = PracticeHelper(0)
    override val appSupportsSubscriptions: Boolean = true
    /**
     * Both finders are lazy, so they are only created, with this application as context, on first
     * access.
     */
    override val noteDataFinder: INoteDataFinder by lazy { NoteDataFinder(this) }
    override val fetchingStrategy: INoteFetchingStrategy by lazy { NoteFetchingStrategySolutions(this) }
    override val microsoftRedirectUri: String = "com.dralaro.practice://oauth2redirect"
    override val googleRequestCode: String = "practice-google-client-id"
    override val features: List<Int> = listOf(
        R.string.Practice_problems, R.string.unlimited_practice, R.string.personalized_practice_problems,
        R.string.interactive_hints, R.string.immediate_feedback, R.string.quizzes
    )
    override val listOfSubscribeToGetMore: List<Int> = listOf(R.string.feature_practice_membership, R.string.feature_quiz_history)
    override val listOfSignUpToGet: List<Int> = listOf(R.string.progress_will_be_saved, R.string.feature_quiz_history)
    override val subscriptionType: AndroidSubscriptionType = AndroidSubscriptionType.Practice

    /**
     * Returning false keeps subscribing unavailable until the user has signed in.
     */
    override fun allowsSubscribeBeforeSignIn(): Boolean = false

    override fun notifyLoggedIn() {
        // The caches hold the previous account's data.
        dashboardRepository.invalidate()
        // Both caches are emptied, so the next read of either repository fetches data for the
        // account that just signed in.
        notificationsRepository.invalidate()
    }

    override fun freeTrialString(): String? = billingManager.freeTrialString()

    /**
     * Only reason, activity and sourcePath reach the upgrade screen; productSku, origin and
     * referrer are ignored.
     */
    override fun showUpgradeScreen(activity: Activity, reason: String, sourcePath: List<String>, productSku: String?, origin: String?, referrer: String?) {
        UpgradeActivity2021.showUpgradeScreen(this, reason, activity, sourcePath)
    }

    override fun loadWebPractice(text: String, activity: Activity) {
        linker.openWebPracticeApp(activity, text)
    }

    /**
     * Only the note is forwarded; text is not used.
     */
    override fun loadPractice(text: String, activity: Activity, note: Note) {
        linker.openPracticeApp(activity, note)
    }

    /**
     * The query is passed on as its query string; origin and sourcePath are ignored.
     */
    override fun loadSolution(solutionQuery: SolutionQuery, activity: Activity, origin: String, sourcePath: List<String>?) {
        linker.openSolutionInDralaro(activity, solutionQuery.getQueryString())
    }

    override fun loadGraph(text: String, activity: Activity, origin: String) {
        linker.openGraphProblemInGraphingCalculator(activity, text, true)
    }
}
