/*
 * Checks, through the app's own NetworkClient, the cookie header each request carries, the refresh
 * and retry after a refused token, and that a failed sign-in reaches onFail with its text. The
 * first test points the client at a local MockWebServer through the dralaro.server property for
 * two calls, then restores the property in finally. The other tests use the usual server and read
 * its request log.
 */
package com.dralaro.symbolablibrary.networking

import com.dralaro.practice.AppTest
import com.dralaro.symbolablibrary.models.IUserAccountModel
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules every request rests on, through the app's own NetworkClient. */
@RunWith(RobolectricTestRunner::class)
class NetworkClientTest : AppTest() {

    private val seen = "/api/notification/seen"

    @Test
    fun everyRequestCarriesTheAppCookiesTheTokenAndTheSessionTheServerSet() {
        signIn()
        // The token the sign-in stored, which every request must end its cookie with.
        val token = app.persistence.accessToken!!
        // The backend stand-in neither shows headers nor sets a session cookie; a loopback server does.
        val loopback = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().apply {
                    // Only the seen path sets the session cookie, so the second call can carry
                    // what the first call received.
                    if (request.path == seen) addHeader("Set-Cookie", "PLAY_SESSION=abc123; Path=/")
                }
            }
            start()
        }
        // The trailing slash is trimmed, since request paths already begin with one.
        System.setProperty("dralaro.server", loopback.url("/").toString().trimEnd('/'))
        try {
            // Two calls, in sequence, each of which must complete within ten seconds.
            repeat(2) { assertTrue(app.networkClient.seenNotifications().waitForCompletion(10, TimeUnit.SECONDS)) }
        } finally {
            System.setProperty("dralaro.server", server.url)
            loopback.shutdown()
        }
        // takeRequest returns null after a second with no request, which ends the sequence. The
        // destructuring needs at least two seen requests.
        val (first, second) = generateSequence { loopback.takeRequest(1, TimeUnit.SECONDS) }
            .filter { it.path == seen }.map { it.headers.values("Cookie").single() }.toList()
        assertTrue(first, first.startsWith("sy.platform=Android;sy.app="))
        assertTrue(first, first.contains(";sy.store.approved=false;"))
        assertTrue(first, first.endsWith(";sy.token=$token"))
        assertFalse(first, first.contains("PLAY_SESSION"))
        // The second call adds the session cookie the server set, just before the token.
        assertTrue(second, second.endsWith(";PLAY_SESSION=abc123;sy.token=$token"))
    }

    @Test
    fun aRefusedTokenIsRefreshedAndTheRequestSentOnceMore() {
        val email = signIn()
        val token = app.persistence.accessToken
        // Only requests made after this point are compared.
        val before = server.requests.size
        server.expireTokens(email)

        val task = app.networkClient.seenNotifications()
        assertTrue(task.waitForCompletion(10, TimeUnit.SECONDS))
        assertFalse(task.isFaulted)
        // The refused call, one refresh, then the same call again, with nothing else counted.
        assertEquals(listOf("POST $seen", "POST /refresh", "POST $seen"),
            server.requests.drop(before).filter { it == "POST $seen" || it == "POST /refresh" })
        // The refresh stored a different access token.
        assertNotEquals(token, app.persistence.accessToken)
        assertTrue(app.userAccountModel.isLoggedIn)
    }

    @Test
    fun anAlertReplyEndsInTheFailurePath() {
        val email = newEmail()
        // An account that exists, so the refusal below comes from the wrong password.
        server.addUser(email, "secret1")
        var failure: String? = null
        app.networkClient.login(email, "wrong", "Test", object : INetworkClient.ILoginOrSignupResponse {
            override fun onSucceed(email: String, authToken: String?, loginType: IUserAccountModel.LoginType, isListening: Boolean) {
                failure = "signed in"
            }
            override fun onFail(error: Int) { failure = "error $error" }
            override fun onFail(error: String) { failure = error }
        }, false)
        // Every callback sets failure, so the wait also ends if sign-in succeeds, and the
        // assertion then reports it.
        waitUntil { failure != null }
        assertEquals("The email or password is incorrect.", failure)
        // A refused sign-in leaves the app signed out.
        assertFalse(app.userAccountModel.isLoggedIn)
    }
}
