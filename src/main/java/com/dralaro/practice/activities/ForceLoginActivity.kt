/*
 * Base class for activities that require a logged-in user and check this on every resume. If the
 * application is not an IApplication, or it has no account model, the user counts as logged out
 * and PreSignInUpActivity opens with the reason attached. An ActivityEventObserver is registered
 * for "UserInfoChangedNotification" in onCreate. The same instance is kept in userInfoListener so
 * onDestroy unregisters exactly it.
 */
package com.dralaro.practice.activities

import android.content.Intent
import android.os.Bundle
import app.practice.ui.ActivityEventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

internal const val DEFAULT_REQUEST_CODE = 2211

abstract class ForceLoginActivity : LanguageSensitiveActivity() {

    fun requireLogin(reason: String) {
        val app = application as? IApplication
        val loggedIn = app?.userAccountModel?.isLoggedIn ?: false
        if (loggedIn) {
            return
        }

        val intent = Intent(this, PreSignInUpActivity::class.java)
        intent.putExtra("Login_Reason", reason)

        app?.let { app ->
            if (app.userAccountModel?.isLoggedIn == true) {
                startActivity(intent)
                return
            }
        }

        // The sign-in result comes back to onActivityResult with request code 2211.
        startActivityForResult(intent, DEFAULT_REQUEST_CODE)
    }

    var userInfoListener: ActivityEventObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityEventObserver(this).let {
            (application as? IApplication)?.eventListener?.register(
                "UserInfoChangedNotification",
                it
            )

            userInfoListener = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        userInfoListener?.let {
            (application as? IApplication)?.eventListener?.unregister(it)
            // Clearing the field prevents a second unregister of the same observer.
            userInfoListener = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from sign-in still logged out opens the
        // sign-in screen again.
        requireLogin("LoginRequired")
    }
}
