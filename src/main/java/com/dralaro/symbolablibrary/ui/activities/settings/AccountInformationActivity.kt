package com.dralaro.symbolablibrary.ui.activities.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.ApplicationBase
import com.dralaro.symbolablibrary.ui.activities.LoginActivity

/**
 * Displays the user's account information and provides a logout button.
 */
class AccountInformationActivity : BaseSettingsPageActivity(
    R.layout.activity_account_information, "AccountInformation"
) {
    private lateinit var nameText : TextView
    private lateinit var emailText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.logout_button).setOnClickListener {
            (application as? IApplication)?.userAccountModel?.logOut()
            // Log-out runs only when the application implements IApplication, but the login screen
            // opens in every case.
            with (LoginActivity.getLoginIntent("Logout", this, false, false, listOf("Menu"))) {
                // CLEAR_TASK with NEW_TASK replaces the whole task, so Back cannot return to
                // screens left over from the logged-out session.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
                finish()
            }
        }

        nameText  = findViewById(R.id.first_name)
        emailText = findViewById(R.id.email)
    }

    override fun refresh() {
        // Returns without touching the views when the application is not an ApplicationBase, which
        // holds the persistence, so they keep their earlier text.
        val app = application as? ApplicationBase ?: return
        val name  = app.persistence.firstName
        val email = app.persistence.userEmail

        nameText.text  = name
        emailText.text = email
    }

    companion object {
        /** Starts [AccountInformationActivity] using the given context */
        fun show(context: Context) {
            context.startActivity(Intent(context, AccountInformationActivity::class.java))
        }
    }
}
