/*
 * Tests BillingManager on its own, without the full app. The application it receives is a dynamic
 * proxy that answers only the listed calls and throws on any other. Koin is started with only the
 * persistence module, so Persistence can be read. One test checks that a purchase made before
 * setup is refused with a retry message. The other checks that setup with nothing owned leaves the
 * manager ready and Persistence unpaid.
 */
package com.dralaro.symbolablibrary.billing

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IInterfaceDisplayConfiguration
import com.dralaro.symbolablibrary.models.IUserAccountModel
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.di.persistenceModel
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingManagerTest {
    /**
     * Builds a proxy of interface T whose every method returns answer(method name). Arguments are
     * ignored, so overloads with the same name share one answer.
     */
    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    // A signed-out device that shows ads: nothing paid. Anything else the manager asks fails the test.
    private val display = answering<IInterfaceDisplayConfiguration> { if (it == "getShouldDisplayAds") true else throw UnsupportedOperationException(it) }
    /**
     * Only the user account model and the display configuration can be fetched, and the user model
     * answers only isWebSubscribed, with false.
     */
    private val app = answering<IApplication> {
        when (it) {
            "getUserAccountModel" -> answering<IUserAccountModel> { name -> if (name == "isWebSubscribed") false else throw UnsupportedOperationException(name) }
            "getInterfaceDisplayConfiguration" -> display
            else -> throw UnsupportedOperationException(it)
        }
    }

    @Before
    fun startKoin() {
        // Koin is global, so it must be stopped after each test. Starting it while it is already
        // running throws.
        GlobalContext.startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(persistenceModel)
        }
    }

    @After
    fun stopKoin() {
        GlobalContext.stopKoin()
    }

    /**
     * Keeps the failure text. A success call throws, which fails the test.
     */
    private class Outcome : IBillingManager.IFinishedPurchaseListener {
        var failure: String? = null
        override fun success(purchased: Boolean) = throw AssertionError("purchase succeeded")
        override fun failure(description: String, retryable: Boolean) { failure = description }
    }

    @Test
    fun purchaseIsRefusedUntilBillingIsSetUp() {
        // setup is never called, so the manager is not ready when the purchase is made.
        val manager = BillingManager(app, ApplicationType.Practice)
        val outcome = Outcome()
        manager.purchaseSubscription("sym_universal_yearly_2024", Robolectric.buildActivity(Activity::class.java).get(),
            "test", outcome, emptyList(), null, null, null)
        assertEquals("Please try again later.", outcome.failure)
    }

    @Test
    fun setupWithNothingOwnedBootsUnpaid() {
        val manager = BillingManager(app, ApplicationType.Practice)
        manager.setup(RuntimeEnvironment.getApplication())
        // Runs the tasks setup posted to the main looper before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(manager.isReady)
        // The boot task's result text records that no subscription was found.
        assertEquals("No subscription found", manager.completedBootingUpTask.result)
        val persistence = GlobalContext.get().get<Persistence>()
        assertFalse(persistence.hasPurchasedFullVersion)
        assertFalse(persistence.googlePlaySubscriptionValid)
    }
}
