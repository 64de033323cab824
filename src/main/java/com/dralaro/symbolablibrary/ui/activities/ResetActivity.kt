/*
 * Shows a screen where the user enters an email address to request a password reset. onCreate sets
 * the layout, applies the insets margins and wires the buttons. The reset button sends the typed
 * email, along with a ResetRequestResponse built with this activity, to the application's network
 * client. The back button finishes the activity.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class ResetActivity : LanguageSensitiveActivity() {

    private var emailET: EditText? = null
    /**
     * Created in onCreate; resetPassword uses !! on it and on emailET, so calling it before
     * onCreate throws.
     */
    private var resetRequestResponse: INetworkClient.IResetRequestResponse? = null

    fun resetPassword() {
        // The text is sent exactly as typed, with no trimming or checks, so an empty string is
        // sent as it is.
        val email = emailET!!.text.toString()
        // The application must implement IApplication, or this cast throws.
        val networkClient = (application as IApplication).networkClient
        networkClient.resetPassword(email, resetRequestResponse!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset)

        val rootView = findViewById<View>(R.id.root_view)
        // Uses the variant without a colour, so no status bar view is added and the window's
        // fit-to-system-windows setting is left unchanged.
        rootView.applySystemWindowInsetsToMargin(window)

        emailET = findViewById(R.id.reset_email_et)
        val resetButton = findViewById<Button>(R.id.reset_reset_btn)
        resetRequestResponse = ResetRequestResponse(this)

        resetButton.setOnClickListener{ resetPassword() }

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private const val TAG = "login fragment"
    }
}
