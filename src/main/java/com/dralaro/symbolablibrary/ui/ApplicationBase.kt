package com.dralaro.symbolablibrary.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.NetworkRequest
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
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode
import kotlin.time.DurationUnit
import org.koin.core.logger.Level

/**
 * ApplicationBase.
 *
 * This class should set up everything that the library will need.
 */
abstract class ApplicationBase : Application(), IApplication {
    companion object {
        const val RefreshOfflineModeNotification = "RefreshOfflineModeNotification"
        private const val TAG = "ApplicationBase"
    }

    /**
     * Each read creates a new SolutionLinker; nothing is cached.
     */
    final override val linker: SolutionLinker
        get() = SolutionLinker(this)

    override var webViewUserAgent: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                // Logs only a non-empty agent, using the value just stored.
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

    final override val baseUrl: String
        get() = System.getProperty("dralaro.server") ?: baseServer.getBaseURL()

    final override val baseOcrUrl: String
        get() = System.getProperty("dralaro.ocrServer") ?: baseOcrServer.getBaseURL()

    /**
     * Store preferences cache
     */
    val persistence: Persistence by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Built on first access under a lock, so concurrent first reads share one instance; the
        // night-mode setup in onCreate is normally that first access.
        c2.f_2.g(this).b(Persistence::class, null, null) as Persistence
    }

    override fun clearUserRepository() {
        noteRepository.clear()
    }

    override fun onCreate() {
        super.onCreate()
        setupStrictMode()
        updateAndroidSecurityProvider()
        val context = applicationContext
        firebase = Firebase(context, this)
        keywordHistory = KeywordHistory(this)
        keypadHistory = KeypadHistory(this)

        // NightMode
        AppCompatDelegate.setDefaultNightMode(
                if (WebViewFeatureSupported.isThemeConfigurable()) persistence.userThemePreference else AppCompatDelegate.MODE_NIGHT_NO)

        pointOfInterestRepository = PointOfInterestRepository()
        networkClient = NetworkClient(this)
        userAccountModel = UserAccountModel(this)
        interfaceDisplayConfiguration = InterfaceDisplayConfiguration(userAccountModel, persistence)
        logger = Logger(this)
        logger.loadFromDisk()
        dataController = DataController(this)
        noteRepository = NoteRepository(dataController)
        // Runs after dataController and noteRepository exist but before synchronizationJob,
        // installationId, appVersion and buttonsCommandsLibrary are set; the override must not
        // read those lateinit members.
        initializeTypeSpecificMembers()
        synchronizationJob = NoteSynchronizationJob(this)
        // Registered only after synchronizationJob is assigned, because the observer calls it; a
        // notification before that would hit an uninitialized lateinit property.
        eventListener.register("SubscriptionChangeNotification", subscriptionChangedEventObserver)
        setupReachability()
        setVersion()
        setInstallationId()
        try {
            // A failure here is recorded and startup continues.
            WebView.enableSlowWholeDocumentDraw()
        } catch (e: RuntimeException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        setupLatex()
        // Only a new installation sends the registration log, carrying its installation id.
        if (persistence.isNewInstallation) {
            networkClient.detailedLog(LogActivityTypes.Registration, "NewInstallation", persistence.installationId)
        }
        setupButtonsCommands()
    }

    private fun setupStrictMode() {
    }

    private fun setVersion() {
        val context = this
        val manager = context.packageManager
        appVersion = try {
            // API 33+ needs the PackageInfoFlags overload; older levels use the int-flags call.
            val info = if (Build.VERSION.SDK_INT >= 33)
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            else
                manager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; older levels widen the int versionCode.
            appVersionCode = if (Build.VERSION.SDK_INT >= 28) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
            // A null versionName is stored as an empty string.
            info.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            appVersionCode = 0
            ""
        }
    }

    override fun onLogOut() {
        // Persistence is cleared first, then the local notes.
        persistence.onLogout()
        clearUserRepository()
    }

    override fun onTerminate() {
        super.onTerminate()
        dataController.close()
        eventListener.unregister(subscriptionChangedEventObserver)
        // Android calls onTerminate only in emulated processes, so on devices these cleanups don't
        // run.
        networkObserverDisposable.e()
    }

    /**
     * Initialize member variables that are specific to the app type
     */
    abstract fun initializeTypeSpecificMembers()

    /**
     * Replaces the client created in onCreate; later callers get the new one.
     */
    fun setClient(applicationBase: IApplication) {
        networkClient = NetworkClient(applicationBase)
    }

    private fun setInstallationId() {
        installationId = persistence.installationId
    }

    private val testServer: Server
        get() = Server.Test3

    /**
     * Observers must register with this exact string key to receive the notification.
     */
    final override fun notifyUserInfoChanged() {
        eventListener.notifyObservers("UserInfoChangedNotification")
    }

    final override fun notifySubscriptionChange() {
        // onCreate registers an observer on this same key, so every call also starts note
        // synchronization.
        eventListener.notifyObservers("SubscriptionChangeNotification")
    }

    override fun notifyRecreateActivities() {
        eventListener.notifyObservers("RecreateActivitiesNotification")
    }

    final override fun notifyWebNotesMerged() {
        eventListener.notifyObservers("WebNotesMergedNotification")
    }

    final override fun notifyNotesShouldBeSynchronized() {
        // Runs the job directly instead of going through the event listener.
        synchronizationJob.run()
    }

    final override fun isDeviceOffline(): Boolean {
        return !deviceOnline
    }

    override val eventListener: EventListener = EventListener()

    /**
     * Starts the global Koin container with the Android context and the persistence module.
     */
    fun createKoin() {
        val appDeclaration: P4.b_2.() -> Unit = {
            val level = Level.INFO
            val koin = this.a
            koin.c = M4.a_2(level, 0)
            if ((koin.c.a as Level) <= level) {
                val koinLogger = koin.c
                koinLogger.c(level, "[init] declare Android Context")
            }
            val moduleDeclaration = L4.a_2(this@ApplicationBase, 0)
            val contextModule = W4.a_2(false)
            moduleDeclaration.invoke(contextModule)
            koin.c(listOf(contextModule), true, false)
            val modules = listOf(persistenceModel)
            if ((koin.c.a as Level) <= level) {
                val start = System.nanoTime() - a4.e_2.b
                koin.c(modules, this.b, false)
                val elapsed = a4.f_2.e(start)
                val count = (koin.b.i as ConcurrentHashMap<*, *>).size
                val koinLogger = koin.c
                // The elapsed time is taken in microseconds and divided by 1000 for the log, e.g.
                // 2500 µs is shown as 2.5 ms.
                koinLogger.b(level, "Started $count definitions in ${a4.b_2.h(elapsed, DurationUnit.MICROSECONDS) / 1000.0} ms")
            } else {
                koin.c(modules, this.b, false)
            }
        }
        val globalContext = R4.a_2.a
        synchronized(globalContext) {
            val koinApplication = P4.b_2()
            // The check and the assignment below share one lock, so concurrent callers can't both
            // start a container; any second call throws.
            if (R4.a_2.b != null) {
                throw D.n_2("A Koin Application has already been started")
            }
            R4.a_2.b = koinApplication.a
            appDeclaration(koinApplication)
            koinApplication.a.a()
        }
    }

    private fun updateAndroidSecurityProvider() {
        // Provider install failures are recorded and don't abort startup.
        g2.m_2.j.onSuccess(g2.m_2.g) {
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    private fun connectivityChanged(deviceOnline: Boolean) {
        this.deviceOnline = deviceOnline
        eventListener.notifyObservers(RefreshOfflineModeNotification)
    }

    private val onlineRefreshHandler = Handler(Looper.getMainLooper())
    /**
     * Starts as true, so isDeviceOffline() returns false until the first connectivity event
     * reports otherwise.
     */
    private var deviceOnline = true

    /**
     * Observes network connectivity changes and updates the offline state on the main thread.
     */
    private fun setupReachability() {
        val context = applicationContext
        val observingStrategy = c2.i_2(11)
        // Fails fast before the context is used for receivers and callbacks.
        if (context == null) {
            throw IllegalArgumentException("context == null")
        }
        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
        observingStrategy.a = Y1.e_2(context, observingStrategy)
        val filter = IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED")
        context.registerReceiver(observingStrategy.c as z2.b_2, filter)
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(12).addCapability(13).build(),
            observingStrategy.a as Y1.e_2
        )
        val processor = observingStrategy.b as D3.c_2
        val source = u3.c_2(2, processor)
        val latest = u3.v_2(source)
        val onCancel = c2.m_2(observingStrategy, connectivityManager, context, 24)
        val withCancel = u3.k_2(latest, onCancel)
        val afterNext = u3.i_2(withCancel, z2.a_2(observingStrategy))
        val mapper = z2.a_2(observingStrategy)
        val bufferSize = m3.a_2.d
        r3.b_2.c(bufferSize, "maxConcurrency")
        r3.b_2.c(bufferSize, "bufferSize")
        val flatMapped: m3.a_2
        if ((afterNext as Any) is s3.e_2) {
            val value = (afterNext as s3.e_2).call()
            flatMapped = if (value == null) u3.l_2.e else u3.w_2(value, mapper)
        } else {
            flatMapped = u3.o_2(afterNext, mapper, bufferSize, bufferSize)
        }
        val initial = y2.a_2.b(context)
        val sources = arrayOf<d5.a_2>(u3.t_2(initial), flatMapped)
        val concatenated = u3.c_2(0, sources)
        val distinct = u3.f_2(concatenated)
        val observable = v3.b_2(distinct)
        val scheduler = C3.f_2.a_3
        r3.b_2.b(scheduler, "scheduler is null")
        val subscribedOn: H.f_2 = v3.e_2(observable, scheduler)
        val mainScheduler = n3.b_2.a
        if (mainScheduler == null) {
            throw NullPointerException("scheduler == null")
        }
        r3.b_2.c(bufferSize, "bufferSize")
        val onConnectivityChanged: (y2.a_2) -> Unit = { connectivity ->
            connectivity.toString()
            if (connectivity.a == NetworkInfo.State.CONNECTED) {
                // Going online is reported only after 3 s on the main looper; an offline event
                // within that window cancels it, so a short reconnect never flips the state to
                // online.
                onlineRefreshHandler.postDelayed(connectivityAvailableRunnable, 3000L)
            } else {
                // Cancels any pending online report before reporting offline, so that report can't
                // overwrite this state 3 s later.
                onlineRefreshHandler.removeCallbacks(connectivityAvailableRunnable)
                connectivityChanged(false)
            }
        }
        val observer = t3.b_2 { onConnectivityChanged(it) }
        try {
            val worker = mainScheduler.a()
            subscribedOn.u(v3.c_2(observer, worker, bufferSize))
        } catch (e: NullPointerException) {
            // A NullPointerException from subscribing passes through unchanged.
            throw e
        } catch (e: Throwable) {
            // Any other failure is reported and rethrown as a NullPointerException whose cause is
            // the original, so callers only ever see NullPointerException from here.
            C4.l_2.q(e)
            a.a_2.v(e)
            val wrapped = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            wrapped.initCause(e)
            throw wrapped
        }
        // Kept so onTerminate can dispose the connectivity subscription.
        networkObserverDisposable = observer
    }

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
            // Registers each name as a LaTeX command producing an operator atom, so input such as
            // \arcsech parses.
            op = MTMathAtom.Factory.operatorWithName(s, false)
            MTMathAtom.Factory.addLatexSymbol(s, op)
        }

        // Latex factory:
        val sign = MTMathAtom.Factory.atomForCharacter('∞')
        // Registered only when the character resolves to an atom; otherwise "infinity" stays
        // unknown.
        if (sign != null) {
            MTMathAtom.Factory.addLatexSymbol("infinity", sign)
        }
    }

    /**
     * An observer to be able to subscription changes at a global level
     */
    private val subscriptionChangedEventObserver: EventObserver = object : EventObserver("ApplicationBase") {
        override fun update(o: Any) {
            synchronizationJob.run()
        }
    }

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
        /**
         * Stays 0 until setVersion runs, and is also 0 when the package lookup fails.
         */
        private set

    // Models
    override lateinit var noteRepository: INoteRepository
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
    private lateinit var dataController: DataController

    /**
     * ButtonsCommandsLibrary
     */
    lateinit var buttonsCommandsLibrary: ButtonsCommandsLibrary
        private set
    private lateinit var networkObserverDisposable: o3.b_2

    private fun setupButtonsCommands() {
        this.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // On a locale change the cached language is cleared and the command library
                // rebuilt, so button commands follow the new locale.
                LocaleHelper.cachedSupportedLanguage = null
                buttonsCommandsLibrary = ButtonsCommandsLibrary(this@ApplicationBase)
            }
        }, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
        // Initial build for the locale current at startup.
        buttonsCommandsLibrary = ButtonsCommandsLibrary(this)
    }

}
