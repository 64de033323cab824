// Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login). On this device
// no Facebook account is signed in, so a login ends as the user cancelling it: the login result
// (request code 64206, as the SDK uses) reaches the callback manager the callback was registered
// with, on the main thread, and the callback gets onCancel. Only a test's own call (setTestAccount)
// signs an account in; a login then succeeds with a token for it, and a "me" Graph request answers
// with its profile.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONObject

class LoginManager private constructor() {
    private var lastCallbackManager: WeakReference<CallbackManager>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        if (callbackManager !is CallbackManagerImpl) {
            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
        }
        lastCallbackManager = WeakReference(callbackManager)
        callbackManager.registerCallback(LOGIN_REQUEST_CODE) { resultCode, data -> onActivityResult(resultCode, data, callback) }
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val requested = permissions?.toSet() ?: emptySet()
        val account = testAccount
        val data = account?.let {
            Intent().putExtra(EXTRA_USER_ID, it.first)
                .putExtra(EXTRA_TOKEN, "EAA" + UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_APPLICATION_ID, activity.packageName)
                .putExtra(EXTRA_PERMISSIONS, requested.toTypedArray())
        }
        val resultCode = if (data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED
        Handler(Looper.getMainLooper()).post {
            lastCallbackManager?.get()?.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data)
        }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    private fun onActivityResult(resultCode: Int, data: Intent?, callback: FacebookCallback<LoginResult>?) {
        val userId = data?.getStringExtra(EXTRA_USER_ID)
        val token = data?.getStringExtra(EXTRA_TOKEN)
        when {
            resultCode == Activity.RESULT_CANCELED -> callback?.onCancel()
            userId == null || token == null -> callback?.onError(FacebookException("Unexpected login result"))
            else -> {
                val granted = data.getStringArrayExtra(EXTRA_PERMISSIONS)?.toSet() ?: emptySet()
                val accessToken = AccessToken(token, data.getStringExtra(EXTRA_APPLICATION_ID) ?: "", userId, granted)
                AccessToken.setCurrentAccessToken(accessToken)
                callback?.onSuccess(LoginResult(accessToken, granted, emptySet()))
            }
        }
    }

    companion object {
        /** The SDK's login request code (its request code offset for login). */
        const val LOGIN_REQUEST_CODE = 64206

        private const val EXTRA_USER_ID = "com.facebook.login.USER_ID"
        private const val EXTRA_TOKEN = "com.facebook.login.TOKEN"
        private const val EXTRA_APPLICATION_ID = "com.facebook.login.APPLICATION_ID"
        private const val EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS"

        private val instance = LoginManager()

        /** The account signed in on the device: its user id and Graph profile. */
        @Volatile
        private var testAccount: Pair<String, JSONObject>? = null

        @JvmStatic
        fun getInstance(): LoginManager = instance

        /**
         * Test-only: signs a Facebook account in on the device (null: none). Its profile must hold
         * "id". The app never calls this.
         */
        @VisibleForTesting
        @JvmStatic
        fun setTestAccount(profile: JSONObject?) {
            testAccount = profile?.let { it.getString("id") to it }
        }

        /** The profile that the Graph API gives for this token: the signed-in account's. */
        internal fun profileFor(accessToken: AccessToken): JSONObject? {
            val account = testAccount ?: return null
            return if (account.first == accessToken.userId && AccessToken.getCurrentAccessToken() === accessToken) account.second else null
        }
    }
}
