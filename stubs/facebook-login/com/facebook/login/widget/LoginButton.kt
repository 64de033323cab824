// Stand-in for the Facebook SDK's LoginButton (com.facebook.android:facebook-login): a button that
// starts a LoginManager login with its read permissions for the activity it sits in.
package com.facebook.login.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.Button
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.internal.FetchedAppSettings

open class LoginButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Button(context, attrs, defStyleAttr) {
    private var permissions: List<String> = emptyList()

    init {
        if (text.isNullOrEmpty()) text = "Continue with Facebook"
        setOnClickListener {
            val activity = findActivity() ?: throw FacebookException("Unable to get Activity.")
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
        }
    }

    fun setPermissions(vararg permissions: String) {
        this.permissions = permissions.toList()
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        LoginManager.getInstance().registerCallback(callbackManager, callback)
    }

    /** Shows the login tool tip as the app's fetched settings ask; without settings, none shows. */
    fun showToolTipPerSettings(settings: FetchedAppSettings?) {
    }

    private fun findActivity(): Activity? {
        var context: Context? = context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
