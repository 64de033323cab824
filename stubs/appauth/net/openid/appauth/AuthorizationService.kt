// Stand-in for AppAuth's AuthorizationService (net.openid:appauth). On this device there is no
// account to sign in with in the browser, so an authorization request ends as the user cancelling
// it: the cancel intent is sent with USER_CANCELED_AUTH_FLOW. Only a test's own call
// (setTestAuthorizationCode) makes the provider grant a code; the completion intent then carries
// it with the request, as AppAuth sends it.
package net.openid.appauth

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.VisibleForTesting

class AuthorizationService(private val context: Context) {
    private var disposed = false

    fun performAuthorizationRequest(
        request: AuthorizationRequest,
        completedIntent: PendingIntent,
        canceledIntent: PendingIntent
    ) {
        check(!disposed) { "Service has been disposed and rendered inoperable" }
        val code = testAuthorizationCode
        if (code != null) {
            completedIntent.send(context, 0, AuthorizationResponse(request, request.state, code).toIntent())
        } else {
            canceledIntent.send(context, 0, AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent())
        }
    }

    fun dispose() {
        disposed = true
    }

    companion object {
        @Volatile
        private var testAuthorizationCode: String? = null

        /**
         * Test-only: the code that the provider grants to the next requests (null: none, the user
         * cancels). The app never calls this.
         */
        @VisibleForTesting
        @JvmStatic
        fun setTestAuthorizationCode(code: String?) {
            testAuthorizationCode = code
        }
    }
}
