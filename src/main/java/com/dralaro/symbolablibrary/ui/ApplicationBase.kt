/*
 * Builds the library's shared services once when the process starts and exposes them through
 * IApplication. onCreate runs a fixed order: a background security-provider install, Firebase and
 * histories, night mode, network, account, logger, database and notes, then the subclass hook,
 * then sync, connectivity watching, version data, LaTeX symbols and button commands. Components
 * talk through the shared eventListener by notification name, and both subscription and
 * connectivity changes reach them that way. Most members are lateinit and only valid once onCreate
 * has assigned them. Persistence is resolved from the global Koin container, which must already be
 * started (createKoin does this) before onCreate reads it.
 */
package com.dralaro.symbolablibrary.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import com.agog.mathdisplay.parse.MTMathAtom
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IFirebase
import com.dralaro.symbolablibrary.interfaces.IInterfaceDisplayConfiguration
import com.dralaro.symbolablibrary.interfaces.INoteRepository
import com.dralaro.symbolablibrary.interfaces.INoteSynchronizationJob
import com.dralaro.symbolablibrary.models.IKeypadHistory
import com.dralaro.symbolablibrary.models.IKeywordHistory
import com.dralaro.symbolablibrary.models.ILogger
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.InterfaceDisplayConfiguration
import com.dralaro.symbolablibrary.models.KeypadHistory
import com.dralaro.symbolablibrary.models.KeywordHistory
import com.dralaro.symbolablibrary.models.Logger
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.UserAccountModel
import com.dralaro.symbolablibrary.models.commands.ButtonsCommandsLibrary
import com.dralaro.symbolablibrary.models.database.DataController
import com.dralaro.symbolablibrary.models.database.NoteRepository
import com.dralaro.symbolablibrary.models.database.NoteSynchronizationJob
import com.dralaro.symbolablibrary.models.di.persistenceModel
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.networking.NetworkClient
import com.dralaro.symbolablibrary.ui.analytics.Firebase
import com.dralaro.symbolablibrary.ui.views.PointOfInterestRepository
import com.dralaro.symbolablibrary.ui.views.Server
import com.dralaro.symbolablibrary.utils.EventListener
import com.dralaro.symbolablibrary.utils.LocaleHelper
import com.dralaro.symbolablibrary.utils.SolutionLinker
import com.dralaro.symbolablibrary.utils.WebViewFeatureSupported
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.onSuccess
import kotlin.LazyThreadSafetyMode
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level

/**
 * ApplicationBase.
 *
 * This class should set up everything that the library will need.
 */
abstract class ApplicationBase : Application(), IApplication {
    companion object {
        /**
         * Public notification name posted on every online or offline transition, so screens can
         * register for it by this string.
         */
        const val RefreshOfflineModeNotification = "RefreshOfflineModeNotification"
        private const val TAG = "ApplicationBase"
    }

    /**
     * A new SolutionLinker is built on every read; nothing is cached.
     */
    final override val linker: SolutionLinker
        get() = SolutionLinker(this)

    /**
     * The value is always stored, but it is logged to Crashlytics only when it is non-empty, so
     * clearing it leaves no log entry.
     */
    override var webViewUserAgent: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                FirebaseCrashlytics.getInstance().log(
                    Log.INFO,
                    TAG, "UA: $webViewUserAgent"
                )
            }
        }

    final override val baseServer: Server
        get() = Server.Production

    final override val baseOcrServer: Server
        get() = Server.OcrProduction

    /**
     * A JVM system property takes priority; for example, with "dralaro.server" unset this falls
     * back to the Production server's base URL.
     */
    final override val baseUrl: String
        get() = System.getProperty("dralaro.server") ?: baseServer.getBaseURL()

    final override val baseOcrUrl: String
        get() = System.getProperty("dralaro.ocrServer") ?: baseOcrServer.getBaseURL()

    /**
     * Store preferences cache
     */
    val persistence: Persistence by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Synchronized lazy resolution means concurrent first reads resolve Persistence once;
        // reading it before Koin is started fails.
        getKoin().get<Persistence>()
    }

    /**
     * Only the note repository is cleared here; other user state is reset by persistence.onLogout
     * in onLogOut.
     */
    override fun clearUserRepository() {
        noteRepository.clear()
    }

    override fun onCreate() {
        super.onCreate()
        setupStrictMode()
        // Runs on a background executor, so onCreate does not wait for the provider install and
        // early network calls may run before it finishes.
        updateAndroidSecurityProvider()
        val context = applicationContext
        firebase = Firebase(context, this)
        keywordHistory = KeywordHistory(this)
        keypadHistory = KeypadHistory(this)

        // NightMode
        AppCompatDelegate.setDefaultNightMode(
                if (WebViewFeatureSupported.isThemeConfigurable) persistence.userThemePreference else AppCompatDelegate.MODE_NIGHT_NO)

        pointOfInterestRepository = PointOfInterestRepository()
        networkClient = NetworkClient(this)
        userAccountModel = UserAccountModel(this)
        // Must follow the userAccountModel assignment, because it receives that instance.
        interfaceDisplayConfiguration = InterfaceDisplayConfiguration(userAccountModel, persistence)
        logger = Logger(this)
        logger.loadFromDisk()
        dataController = DataController(this)
        // The repository wraps dataController, so the database must be created first.
        noteRepository = NoteRepository(dataController)
        // Subclasses run after the core models exist but before synchronizationJob is assigned, so
        // touching that property here throws UninitializedPropertyAccessException.
        initializeTypeSpecificMembers()
        synchronizationJob = NoteSynchronizationJob(this)
        // Registered before connectivity and version setup, so any later subscription change
        // notification triggers a note sync.
        eventListener.register("SubscriptionChangeNotification", subscriptionChangedEventObserver)
        // Until the first connectivity event arrives, deviceOnline stays at its default of true.
        setupReachability()
        setVersion()
        setInstallationId()
        try {
            // A RuntimeException here is recorded and startup continues.
            WebView.enableSlowWholeDocumentDraw()
        } catch (e: RuntimeException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        setupLatex()
        // Runs after setInstallationId, so the logged id matches the stored one.
        if (persistence.isNewInstallation) {
            networkClient.detailedLog(LogActivityTypes.Registration, "NewInstallation", persistence.installationId)
        }
        setupButtonsCommands()
    }

    private fun setupStrictMode() {
    }

    /**
     * API 33 and above use PackageInfoFlags, and API 28 and above read the long version code. If
     * the package lookup fails, the name becomes "" and the code becomes 0.
     */
    private fun setVersion() {
        val context = this
        val manager = context.packageManager
        appVersion = try {
            val info = if (Build.VERSION.SDK_INT >= 33)
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            else
                manager.getPackageInfo(context.packageName, 0)
            appVersionCode = if (Build.VERSION.SDK_INT >= 28) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
            // versionName may be null, which is mapped to an empty string so the lateinit field is
            // always set.
            info.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            appVersionCode = 0
            ""
        }
    }

    override fun onLogOut() {
        // Persistence is cleared before the notes, so both are empty once this returns.
        persistence.onLogout()
        clearUserRepository()
    }

    override fun onTerminate() {
        super.onTerminate()
        // The database is closed first, then the observer is unregistered and the connectivity
        // subscription is stopped; dispose needs setupReachability to have run.
        dataController.close()
        eventListener.unregister(subscriptionChangedEventObserver)
        networkObserverDisposable.dispose()
    }

    /**
     * Initialize member variables that are specific to the app type
     */
    abstract fun initializeTypeSpecificMembers()

    fun setClient(applicationBase: IApplication) {
        // Replaces the client with one bound to the given IApplication; it affects only later
        // reads of networkClient.
        networkClient = NetworkClient(applicationBase)
    }

    private fun setInstallationId() {
        installationId = persistence.installationId
    }

    private val testServer: Server
        get() = Server.Test3

    final override fun notifyUserInfoChanged() {
        // Delivered to observers registered under the same string name.
        eventListener.notifyObservers("UserInfoChangedNotification")
    }

    final override fun notifySubscriptionChange() {
        eventListener.notifyObservers("SubscriptionChangeNotification")
    }

    override fun notifyRecreateActivities() {
        eventListener.notifyObservers("RecreateActivitiesNotification")
    }

    final override fun notifyWebNotesMerged() {
        eventListener.notifyObservers("WebNotesMergedNotification")
    }

    final override fun notifyNotesShouldBeSynchronized() {
        // Runs the sync job directly instead of posting a notification.
        synchronizationJob.run()
    }

    final override fun isDeviceOffline(): Boolean {
        return !deviceOnline
    }

    /**
     * Initialized at construction, so it is usable before onCreate runs.
     */
    override val eventListener: EventListener = EventListener()

    /**
     * Starts the global Koin container with the Android context and the persistence module.
     */
    fun createKoin() {
        // Registers only persistenceModel, which has to supply the Persistence that the lazy
        // property resolves.
        val appDeclaration: KoinApplication.() -> Unit = {
            androidLogger(Level.INFO)
            androidContext(this@ApplicationBase)
            modules(persistenceModel)
        }
        // startKoin checks and sets the global container under one lock, so concurrent callers
        // can't both start a container; any second call throws.
        GlobalContext.startKoin(appDeclaration)
    }

    private fun updateAndroidSecurityProvider() {
        // The task is already complete with null, so the continuation runs at once on the
        // background executor; failures are recorded and not rethrown.
        bolts.Task.forResult(null).onSuccess(bolts.Task.BACKGROUND_EXECUTOR) {
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    private fun connectivityChanged(deviceOnline: Boolean) {
        // The flag is updated before observers are notified, so their isDeviceOffline calls see
        // the new state.
        this.deviceOnline = deviceOnline
        eventListener.notifyObservers(RefreshOfflineModeNotification)
    }

    /**
     * Built at construction on the main looper, so it exists before setupReachability posts to it.
     */
    private val onlineRefreshHandler = Handler(Looper.getMainLooper())
    /**
     * Read and written on the main thread only, through the handler and observeOn.
     */
    private var deviceOnline = true

    /**
     * Observes network connectivity changes and updates the offline state on the main thread.
     */
    private fun setupReachability() {
        val context = applicationContext
        // CONNECTED marks the device online only after 3000 ms; any other state cancels a pending
        // online callback and marks offline at once. For example, connecting at 0 s and dropping
        // at 1 s removes the callback, so the device never shows as online.
        val onConnectivityChanged: (Connectivity) -> Unit = { connectivity ->
            connectivity.toString()
            if (connectivity.state() == NetworkInfo.State.CONNECTED) {
                onlineRefreshHandler.postDelayed(connectivityAvailableRunnable, 3000L)
            } else {
                onlineRefreshHandler.removeCallbacks(connectivityAvailableRunnable)
                connectivityChanged(false)
            }
        }
        // Connectivity is observed on the io scheduler and delivered on the main thread.
        networkObserverDisposable = ReactiveNetwork.observeNetworkConnectivity(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onConnectivityChanged(it) }
    }

    /**
     * The same instance must be both posted and removed, or removeCallbacks would not cancel the
     * pending online switch.
     */
    private val connectivityAvailableRunnable = Runnable { connectivityChanged(true) }

    /**
     * Customized initialization for Dralaro
     */
    private fun setupLatex() {
        var op: MTMathAtom
        for (s in listOf("at", "tr", "rk", "adj", "span",
                "proj", "mod", "lcm", "gcf", "hcf",
                "arcsec", "arcsech",
                "arccot", "arccoth", "arccsc", "arccsch",
                "erf", "erfi", "erfc",
                "sech", "arcsinh", "arccosh",
                "arctanh", "H")) {
            // Each name becomes an operator atom, created with false as the second argument, and
            // is added to the LaTeX symbol table so the parser accepts it as a command.
            op = MTMathAtom.Factory.operatorWithName(s, false)
            MTMathAtom.Factory.addLatexSymbol(s, op)
        }

        // Latex factory:
        val sign = MTMathAtom.Factory.atomForCharacter('∞')
        // The factory may return null for this character; "infinity" is registered only when an
        // atom exists.
        if (sign != null) {
            MTMathAtom.Factory.addLatexSymbol("infinity", sign)
        }
    }

    /**
     * An observer to be able to subscription changes at a global level
     */
    private val subscriptionChangedEventObserver: EventObserver = object : EventObserver("ApplicationBase") {
        override fun update(o: Any?) {
            // Every subscription change notification starts a note synchronization.
            synchronizationJob.run()
        }
    }

    /**
     * Copied from persistence during onCreate by setInstallationId.
     */
    final override lateinit var installationId: String
        private set

    final override lateinit var logger: ILogger
        private set
    final override lateinit var networkClient: INetworkClient
        private set

    /**
     * Member for getting app version
     */
    final override lateinit var appVersion: String
        private set
    /**
     * Member for getting verison codes
     */
    final override var appVersionCode: Long = 0
        private set

    // Models
    override lateinit var noteRepository: INoteRepository
    /**
     * Unlike most models here, this has a public setter and can be replaced after onCreate.
     */
    override lateinit var interfaceDisplayConfiguration: IInterfaceDisplayConfiguration
    final override lateinit var keywordHistory: IKeywordHistory
        private set
    final override lateinit var keypadHistory: IKeypadHistory
        private set
    final override lateinit var pointOfInterestRepository: PointOfInterestRepository
        private set

    final override lateinit var firebase: IFirebase
        private set
    final override lateinit var synchronizationJob: INoteSynchronizationJob
        private set
    final override lateinit var userAccountModel: IUserAccountModel
        private set
    /**
     * Owned here and closed in onTerminate; the note repository is built on top of it.
     */
    private lateinit var dataController: DataController

    /**
     * ButtonsCommandsLibrary
     */
    lateinit var buttonsCommandsLibrary: ButtonsCommandsLibrary
        private set
    /**
     * Assigned in setupReachability and disposed in onTerminate.
     */
    private lateinit var networkObserverDisposable: Disposable

    private fun setupButtonsCommands() {
        // On a locale change the cached language is cleared and the library is rebuilt, so button
        // commands use the new locale.
        this.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LocaleHelper.cachedSupportedLanguage = null
                buttonsCommandsLibrary = ButtonsCommandsLibrary(this@ApplicationBase)
            }
        }, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
        // The first build happens after the receiver is registered, which ensures later locale
        // changes are caught.
        buttonsCommandsLibrary = ButtonsCommandsLibrary(this)
    }

}
