package com.dralaro.practice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.activities.SplashActivity
import com.dralaro.symbolablibrary.utils.LocaleHelper
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.BackendServer

/**
 * Base of the app's tests: the manifest's Application and real activities, with the app's server
 * setting pointed at the backend stand-in on a loopback port before the Application starts.
 */
abstract class AppTest {
    companion object {
        val server: BackendServer by lazy {
            BackendServer.start().also {
                System.setProperty("dralaro.server", it.url)
                System.setProperty("dralaro.ocrServer", it.url)
            }
        }

        @BeforeClass
        @JvmStatic
        fun pointAppAtBackend() {
            server
        }

        private var count = 0

        /** A fresh e-mail address for each new user. */
        fun newEmail(): String = "user${System.nanoTime()}-${count++}@mail.example"
    }

    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * Each Robolectric sandbox (another graphics mode or @Config) has its own server; the app's
     * server setting is one for the JVM, so each test points it at its own sandbox's server.
     */
    @Before
    fun pointAppAtThisSandboxBackend() {
        System.setProperty("dralaro.server", server.url)
        System.setProperty("dralaro.ocrServer", server.url)
    }

    private val defaultLocale = java.util.Locale.getDefault()

    @After
    fun tearDownApp() {
        // A chosen language sets the JVM's locale and a cache that outlive the test's sandbox.
        java.util.Locale.setDefault(defaultLocale)
        LocaleHelper.cachedSupportedLanguage = null
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        GlobalContext.stopKoin()
    }

    val app: PracticeApp get() = PracticeApp.appInstance

    /** Runs the main looper until [done] holds, letting background work (network, tasks) finish. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Lets main-looper and background work settle for [ms] milliseconds. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): A {
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        controllers += controller
        return controller.setup().get()
    }

    /**
     * Signs a new user in through the app's own client and account model, as the sign-in screen
     * does on success, and waits for the user's data; returns the user's e-mail address.
     */
    fun signIn(password: String = "secret1", firstName: String = "Ann", lastName: String = "Lee"): String {
        val email = newEmail()
        server.addUser(email, password, firstName, lastName)
        var failure: String? = null
        app.networkClient.login(email, password, "Test", object : INetworkClient.ILoginOrSignupResponse {
            override fun onSucceed(email: String, authToken: String?, loginType: IUserAccountModel.LoginType, isListening: Boolean) {
                app.userAccountModel.logInWithConnectedId(email, authToken)
            }
            override fun onFail(error: Int) { failure = "error $error" }
            override fun onFail(error: String) { failure = error }
        }, false)
        waitUntil { check(failure == null) { failure!! }; app.userAccountModel.userData != null }
        return email
    }

    /** Launches the launcher activity and follows the start path to the main screen. */
    fun startApp(): Activity {
        launch(SplashActivity::class.java)
        return launchNextStarted()
    }

    /** The next activity the app started, launched as Android would launch it. */
    fun launchNextStarted(timeoutMs: Long = 10_000): Activity {
        var intent: Intent? = null
        waitUntil(timeoutMs) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }
}
