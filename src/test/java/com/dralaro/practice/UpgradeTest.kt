/*
 * Tests the paywall around quizzes and purchases: a signed-in, unpaid user first sees a
 * subscription offer, locked content leads to the subscription screen, and the upgrade screen's
 * purchase flow is checked against the requests the server logs and against the app's ad flag,
 * which these tests read as locked. Purchases are set through BillingClient's test hooks before a
 * flow, and nothingBought clears them after each test so that none carries over. The helpers set
 * main and topicScreen for later steps, so startSignedIn must run before openLockedCustomQuiz.
 */
package com.dralaro.practice

import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.camera.AccountFragment
import app.practice.fragments.PracticeSubjectFragment
import app.practice.fragments.SubTopicListFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.activities.UpgradeActivity2021
import com.dralaro.symbolablibrary.ui.activities.settings.ManageSubscriptionsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UpgradeTest : AppTest() {
    private lateinit var main: MainActivity
    private lateinit var topicScreen: SubTopicListFragment

    @After
    fun nothingBought() = BillingClient.clearTestPurchases()

    /** Requests served from now on, as "METHOD /path". */
    private fun requestsFromNow(): () -> List<String> {
        // The log's size is taken now, and the returned function drops that many entries each time
        // it is called, so later requests are included. For example, with 10 requests logged
        // before, a call returns the 11th request onward.
        val before = server.requests.size
        return { server.requests.drop(before) }
    }

    /** A signed-in, unpaid user on the main screen, past the once-only offer after sign-in. */
    private fun startSignedIn() {
        signIn()
        main = startApp() as MainActivity
        // The first start after sign-in opens the offer with REASON AfterLogin, which must be
        // taken off the queue before other screens are read.
        val offer = launchNextStarted() as PracticeSubscriptionActivity
        assertEquals("AfterLogin", offer.intent.getStringExtra("REASON"))
    }

    /** Home → the first topic of the first subject → its custom-quiz button, which is locked. */
    private fun openLockedCustomQuiz(): PracticeSubscriptionActivity {
        val home = main.adapter.currentFragment as HomeFragment
        val subjects = home.childFragmentManager.findFragmentByTag("initial_fragment") as PracticeSubjectFragment
        // Clicks position 0 without a row view; performItemClick passes null to the listener as
        // the view.
        subjects.topicList.performItemClick(null, 0, 0)
        settle()
        // Kept so that later steps can tap the same custom-quiz button again after the purchase
        // flow.
        topicScreen = home.childFragmentManager.findFragmentByTag("browse_fragment") as SubTopicListFragment
        topicScreen.customQuizFab.performClick()
        return launchNextStarted() as PracticeSubscriptionActivity
    }

    private fun openUpgradeScreen(): UpgradeActivity2021 {
        val teaser = openLockedCustomQuiz()
        teaser.findViewById<View>(R.id.signup_btn).performClick()
        val upgrade = launchNextStarted() as UpgradeActivity2021
        // Waits for the spinner to be gone so the tests read the screen only after its loading
        // ends.
        waitUntil { upgrade.findViewById<View>(R.id.loading_spinner).visibility == View.GONE }
        return upgrade
    }

    /**
     * True while ads are shown, which these tests treat as the content being locked.
     */
    private fun locked() = app.interfaceDisplayConfiguration.shouldDisplayAds

    @Test
    fun lockedContentOpensTheSubscriptionScreen() {
        startSignedIn()
        val teaser = openLockedCustomQuiz()
        assertEquals("LockedCustomQuiz", teaser.intent.getStringExtra("REASON"))
    }

    /** A dense screen, where a pixel size read as scaled pixels would grow. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun theSubscriptionScreensFeaturesKeepTheirTextSize() {
        startSignedIn()
        val teaser = openLockedCustomQuiz()
        val feature = teaser.featureContainer.getChildAt(0) as TextView
        // The feature text's size in pixels must equal the dimension resource in pixels, within
        // 0.01.
        assertEquals(teaser.resources.getDimension(R.dimen.featureTextSizeForGrid), feature.textSize, 0.01f)
    }

    /** Native graphics, so the plans' texts are measured as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theUpgradeScreenListsTheProducts() {
        startSignedIn()
        val upgrade = openUpgradeScreen()
        val options = upgrade.findViewById<ViewGroup>(R.id.selection_box)
        val prices = (0 until options.childCount).map { options.getChildAt(it).findViewById<TextView>(R.id.price_text).text.toString() }
        // Three plans must be listed, and one price text must contain that exact amount.
        assertEquals(3, prices.size)
        assertTrue(prices.any { "$59.99" in it })
        // Each plan is drawn large enough to show its name and price whole, each on one line.
        for (i in 0 until options.childCount) {
            val option = options.getChildAt(i) as ViewGroup
            for (text in listOf(R.id.duration_text, R.id.price_text).map { option.findViewById<TextView>(it) }) {
                // Maps the text view's bounds into the option's coordinates, so that its bottom
                // can be compared with the option's height.
                val shown = Rect(0, 0, text.width, text.height).also { option.offsetDescendantRectToMyCoords(text, it) }
                // Each text must be one line, have a non-empty area, and not reach past the
                // option's bottom.
                assertTrue(text.lineCount == 1 && !shown.isEmpty && shown.bottom <= option.height)
            }
        }
    }

    @Test
    fun aPurchaseIsValidatedAndRefusedSoTheContentStaysLocked() {
        startSignedIn()
        val upgrade = openUpgradeScreen()
        // Sets the subscription purchase, not yet acknowledged, that the next purchase flow
        // returns.
        BillingClient.setTestFlowPurchase(BillingClient.ProductType.SUBS, Purchase(JSONObject()
            .put("orderId", "GPA.0001").put("productId", "sym_universal_yearly_2024").put("purchaseToken", "token-0001")
            .put("purchaseTime", System.currentTimeMillis()).put("acknowledged", false).toString(), "signature"))
        // Taken after setup, so only the requests that the subscribe click causes are counted.
        val requests = requestsFromNow()
        upgrade.findViewById<View>(R.id.subscribe).performClick()
        waitUntil { upgrade.isFinishing }
        // The purchase goes to validation, yet the app still counts the user as locked, and the
        // custom-quiz button still gives the LockedCustomQuiz reason.
        assertTrue("POST /androidPracticeSubscriptionValidate" in requests())
        assertTrue(locked())
        topicScreen.customQuizFab.performClick()
        assertEquals("LockedCustomQuiz", (launchNextStarted() as PracticeSubscriptionActivity).intent.getStringExtra("REASON"))
    }

    @Test
    fun aLifetimePurchaseOnTheDeviceIsRefusedAndUnlocksNothing() {
        // Added before the app starts, so the device already holds this purchase when the app
        // first checks.
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, Purchase(JSONObject()
            .put("orderId", "GPA.0002").put("productId", "sym_lifetime_subscription").put("purchaseToken", "token-0002")
            .put("purchaseTime", System.currentTimeMillis()).toString(), "signature"))
        // Taken before startSignedIn, so the requests the app makes on start are counted.
        val requests = requestsFromNow()
        startSignedIn()
        // Waits for the verification call, then lets its reply settle before checking that the
        // content is still locked.
        waitUntil { "POST /mobileVerification" in requests() }
        settle()
        assertTrue(locked())
    }

    @Test
    fun aCancelledPurchaseChangesNothing() {
        startSignedIn()
        val upgrade = openUpgradeScreen()
        val requests = requestsFromNow()
        // No flow purchase was set in this test, so the flow returns none: the screen stays open,
        // the spinner stays hidden and no validation request is sent.
        upgrade.findViewById<View>(R.id.subscribe).performClick()
        settle()
        assertFalse(upgrade.isFinishing)
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.loading_spinner).visibility)
        assertFalse(requests().any { "Validate" in it })
        assertTrue(locked())
    }

    @Test
    fun aWebSubscriptionIsCancelledFromTheManageScreen() {
        val email = signIn()
        server.giveWebSubscription(email)
        main = startApp() as MainActivity
        waitUntil { !locked() }
        // Tab 4 must hold the AccountFragment; the cast below fails otherwise.
        main.tabLayout.getTabAt(4)!!.select()
        settle()
        val account = main.adapter.currentFragment as AccountFragment
        val list = account.view!!.findViewById<ListView>(R.id.accountListView)
        // Finds the manage row by its accessibility label rather than by its position.
        val manage = account.accountAdapter.items.indexOfFirst { it.accessibilityLabel == "MANAGE_SUBSCRIPTION" }
        // Drops activities started so far, so the next one taken is the manage screen.
        shadowOf(app).clearNextStartedActivities()
        account.accountAdapter.getView(manage, null, list).performClick()
        val screen = launchNextStarted() as ManageSubscriptionsActivity
        val unsubscribe = screen.findViewById<View>(R.id.unsubscribe_paypal)
        assertEquals(View.VISIBLE, unsubscribe.visibility)
        unsubscribe.performClick()
        // Confirms the unsubscribe dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the server has dropped the subscription and the app shows as locked again.
        waitUntil { server.user(email)!!.subscription == null && locked() }
        assertNull(server.user(email)!!.subscription)
    }
}
