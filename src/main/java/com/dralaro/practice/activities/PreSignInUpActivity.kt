/*
 * Offers sign-in and sign-up choices unless the user is already logged in, in which case it closes
 * itself, both on creation and on every resume. On creation it logs a SeenFeature registration
 * funnel event with the login reason from the intent. It then gives both buttons a ClickHandler2
 * with the same empty parameter list and reason, told apart by index 0 and 1.
 */
package com.dralaro.practice.activities

import android.os.Bundle
import android.widget.Button
import app.practice.ui.ClickHandler2
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class PreSignInUpActivity : LanguageSensitiveActivity() {
    lateinit var signIn: Button
    lateinit var signUp: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_sign_in_up)

        // A missing reason is logged and passed on as an empty string.
        val signInReason = intent.getStringExtra("Login_Reason") ?: ""
        (application as? IApplication)?.also { application ->
            val userAccountModel = application.userAccountModel
            // Returning right after finish() skips the view setup and the funnel logging. A
            // finish() called inside onCreate means onResume does not run for this instance.
            if (userAccountModel != null && userAccountModel.isLoggedIn) {
                finish()
                return
            }
        }
        signIn = findViewById(R.id.signInButton)
        signUp = findViewById(R.id.signUpButton)

        val parameters = emptyList<String>()
        PracticeApp.appInstance.networkClient.logRegistrationFunnelAction(
            RegistrationFunnelEvents.SeenFeature,
            parameters,
            signInReason)

        signIn.setOnClickListener(
            ClickHandler2(parameters, signInReason, this, 0)
        )

        signUp.setOnClickListener(
            ClickHandler2(parameters, signInReason, this, 1)
        )
    }

    override fun onResume() {
        super.onResume()
        ((application as? IApplication) ?: return).also { application ->
                if (application.userAccountModel.isLoggedIn) {
                    finish()
                }
            }
    }

    companion object {
        const val DEFAULT_INDEX = 0

    }

}
