/*
 * Exercises the sign-in paths: e-mail sign-up and sign-in, sign-in through Google, Microsoft and
 * Facebook, a wrong password, password reset, log-out, and the app's response when the server ends
 * or expires a session. Most tests reach LoginActivity2021 through openLoginScreen. It starts the
 * app, lets the signed-out MainActivity start the chooser, and taps sign in or sign up; main and
 * chooser stay set for later result checks. Third-party accounts are preset through the libraries'
 * test setters, which noAccountsOnTheDevice clears after each test. Server state is arranged
 * first, and requestsFromNow captures which requests the app then makes.
 */
package com.dralaro.practice

import android.app.Activity
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.credentials.CredentialManager
import app.camera.AccountFragment
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PreSignInUpActivity
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.activities.ResetActivity
import com.facebook.login.LoginManager
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import net.openid.appauth.AuthorizationService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Each test runs in a Robolectric sandbox whose server URL AppTest sets before the test.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    /**
     * openLoginScreen sets both fields. Tests that deliver a result to main need them, and a test
     * that skips openLoginScreen must assign main itself before reading it.
     */
    private lateinit var main: MainActivity
    private lateinit var chooser: PreSignInUpActivity

    /**
     * Passing null clears each preset account. These setters are called on the classes, not on
     * instances, so without this step a preset from one test would answer the sign-in of the next.
     */
    @After
    fun noAccountsOnTheDevice() {
        CredentialManager.setTestCredential(null)
        AuthorizationService.setTestAuthorizationCode(null)
        LoginManager.setTestAccount(null)
    }

    /** From the start to the sign-in screen: MainActivity sends the user to the chooser. */
    private fun openLoginScreen(signUp: Boolean): LoginActivity2021 {
        // A signed-out start still lands on MainActivity, which then starts the chooser. The
        // chosen button then starts the login screen.
        main = startApp() as MainActivity
        chooser = launchNextStarted() as PreSignInUpActivity
        (if (signUp) chooser.signUp else chooser.signIn).performClick()
        return launchNextStarted() as LoginActivity2021
    }

    /** Requests served from now on, as "METHOD /path". */
    private fun requestsFromNow(): () -> List<String> {
        // The count is taken once, and each call of the returned lambda drops that many requests.
        // For example, with 5 requests served before and 8 at a later call, the lambda returns the
        // last 3.
        val before = server.requests.size
        return { server.requests.drop(before) }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity2021.submitEmail(email: String, password: String) {
        // continue_with_email opens the e-mail form. The fields are then filled and the form is
        // submitted.
        findViewById<View>(R.id.continue_with_email).performClick()
        type(R.id.login_email_et, email)
        type(R.id.password_et, password)
        findViewById<View>(R.id.reset_btn).performClick()
    }

    @Test
    fun aNewUserSignsUpAndLandsOnTheMainScreen() {
        val login = openLoginScreen(signUp = true)
        val email = newEmail()
        login.type(R.id.firstname_et, "Ada")
        login.type(R.id.lastname_et, "King")
        login.submitEmail(email, "pass123")
        // Sign-up finishes the login screen once the account exists on the server.
        waitUntil { login.isFinishing }
        assertEquals("Ada", server.user(email)!!.firstName)
        assertEquals(email, app.userAccountModel.userData!!.email)
        // main gets the chooser's RESULT_CANCELED and stays open, because a user is now signed in.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertFalse(main.isFinishing)
    }

    @Test
    fun leavingTheChooserSignedOutClosesTheMainScreen() {
        // Finishing the login screen without signing in and then cancelling the chooser closes
        // main, the opposite of the sign-up case.
        openLoginScreen(signUp = false).finish()
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aSignedOutUserSignsIn() {
        val email = newEmail()
        server.addUser(email, "right1", "Bo", "Li")
        val login = openLoginScreen(signUp = false)
        // The terms text carries its links as URLSpans, terms first and privacy policy second.
        val legal = login.findViewById<TextView>(R.id.full_tos_text).text as Spanned
        assertEquals(listOf("https://www.mathpractice.example/public/terms.pdf", "https://www.mathpractice.example/privacy-policy"),
            legal.getSpans(0, legal.length, URLSpan::class.java).map { it.url })
        login.submitEmail(email, "right1")
        waitUntil { login.isFinishing }
        assertEquals("Bo", app.userAccountModel.userData!!.firstName)
    }

    @Test
    fun aUserSignsInWithGoogle() {
        val email = newEmail()
        // The identity registered on the server carries the same token as the preset credential,
        // so the server can resolve the sign-in to this user.
        server.addIdentity("google", "google-token-$email", email, "Gil", "Moe")
        CredentialManager.setTestCredential(GoogleIdTokenCredential.Builder().setId(email).setIdToken("google-token-$email").build())
        val login = openLoginScreen(signUp = false)
        login.findViewById<View>(R.id.continue_with_google).performClick()
        waitUntil { login.isFinishing }
        assertEquals("Gil", app.userAccountModel.userData!!.firstName)
    }

    @Test
    fun aUserSignsInWithMicrosoft() {
        val email = newEmail()
        server.addIdentity("microsoft", "ms-code-$email", email, "Max", "Ode")
        AuthorizationService.setTestAuthorizationCode("ms-code-$email")
        val login = openLoginScreen(signUp = false)
        // The Microsoft button finishes this screen at once. The app then starts the login screen
        // again, and that second screen completes the sign-in with the preset authorization code.
        login.findViewById<View>(R.id.office_login_btn).performClick()
        assertTrue(login.isFinishing)
        val relaunched = launchNextStarted() as LoginActivity2021
        waitUntil { relaunched.isFinishing }
        assertEquals("Max", app.userAccountModel.userData!!.firstName)
    }

    @Test
    fun aUserSignsInWithFacebook() {
        val email = newEmail()
        server.addIdentity("facebook", "fb-$email", email, "Fay", "Bee")
        // The preset account's id matches the token of the identity registered on the server.
        LoginManager.setTestAccount(JSONObject().put("id", "fb-$email").put("email", email).put("first_name", "Fay"))
        val login = openLoginScreen(signUp = false)
        login.findViewById<View>(R.id.continue_with_facebook).performClick()
        waitUntil { login.isFinishing }
        assertEquals("Fay", app.userAccountModel.userData!!.firstName)
    }

    @Test
    fun aWrongPasswordShowsTheAlertAndStays() {
        val email = newEmail()
        server.addUser(email, "right1")
        val login = openLoginScreen(signUp = false)
        login.submitEmail(email, "wrong1")
        // The error arrives as a toast after the server replies. The screen stays open and no user
        // is logged in.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The email or password is incorrect.", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(app.userAccountModel.isLoggedIn)
    }

    /** The chooser that the app starts next, with the reason it gives. */
    private fun nextChooserReason(): String? {
        // Each check takes one started intent and discards it unless it targets the chooser. If
        // the chooser starts without a Login_Reason extra, reason stays null and the wait times
        // out.
        var reason: String? = null
        waitUntil {
            val intent = shadowOf(app).nextStartedActivity
            if (intent?.component?.className == PreSignInUpActivity::class.java.name) reason = intent.getStringExtra("Login_Reason")
            reason != null
        }
        return reason
    }

    @Test
    fun logOutReturnsToTheChooser() {
        val email = signIn()
        main = startApp() as MainActivity
        // Tab index 4 is the account tab.
        main.tabLayout.getTabAt(4)!!.select()
        settle()
        val account = main.adapter.currentFragment as AccountFragment
        val list = account.view!!.findViewById<ListView>(R.id.accountListView)
        // The log-out row is found by its accessibility label, not by position. indexOfFirst gives
        // -1 if no row has that label, and getView would then fail.
        val logOut = account.accountAdapter.items.indexOfFirst { it.accessibilityLabel == "LOG_OUT" }
        // Earlier started activities are cleared, so nextChooserReason sees only what log-out
        // starts.
        shadowOf(app).clearNextStartedActivities()
        val requests = requestsFromNow()
        account.accountAdapter.getView(logOut, null, list).performClick()
        assertEquals("UserLoggedOut", nextChooserReason())
        assertFalse(app.userAccountModel.isLoggedIn)
        // The local token is cleared at once. The logout request follows in the background, and
        // after it the server has ended every session of the user.
        assertNull(app.persistence.accessToken)
        waitUntil { "GET /logout" in requests() }
        assertTrue(server.sessions(email).all { it.ended })
    }

    @Test
    fun anEndedSessionForcesLogOut() {
        val email = signIn()
        settle(1_000) // the notes sync that follows sign-in ends first
        // With the sessions ended, starting the app makes a refresh request that cannot succeed.
        // The app logs the user out and shows an alert.
        server.endSessions(email)
        val requests = requestsFromNow()
        startApp()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertFalse(app.userAccountModel.isLoggedIn)
        assertTrue("POST /refresh" in requests())
        // The chooser starts only after the alert's positive button is clicked, and its reason is
        // TokenExpired.
        shadowOf(app).clearNextStartedActivities()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("TokenExpired", nextChooserReason())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheUserStays() {
        val email = signIn()
        settle(1_000) // the notes sync that follows sign-in ends first
        // These tokens are expired, not ended, so the refresh succeeds and the server holds a
        // session whose expiresAt lies in the future.
        server.expireTokens(email)
        val requests = requestsFromNow()
        startApp()
        waitUntil { "POST /refresh" in requests() && server.sessions(email).any { it.expiresAt > System.currentTimeMillis() } }
        settle()
        assertTrue(app.userAccountModel.isLoggedIn)
        // The user stays logged in and no alert appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun resetPasswordAnswersBothWays() {
        val email = newEmail()
        server.addUser(email, "right1")
        val login = openLoginScreen(signUp = false)
        login.findViewById<View>(R.id.login_reset_btn).performClick()
        val reset = launchNextStarted() as ResetActivity
        reset.type(R.id.reset_email_et, "nobody@mail.example")
        reset.findViewById<View>(R.id.reset_reset_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // An unknown address gets the no-account toast.
        assertEquals("No account uses this email address.", ShadowToast.getTextOfLatestToast())
        reset.type(R.id.reset_email_et, email)
        reset.findViewById<View>(R.id.reset_reset_btn).performClick()
        // A known address produces a second toast. The test waits for the count to reach 2,
        // because the latest toast text already exists from the first reply.
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertNotEquals("No account uses this email address.", ShadowToast.getTextOfLatestToast())
    }
}
