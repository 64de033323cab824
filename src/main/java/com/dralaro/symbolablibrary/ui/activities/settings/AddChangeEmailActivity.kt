/*
 * Lets a logged-in user either add an email together with a new password, or change the email
 * after entering the current password, depending on the account state stored in Persistence.
 * refresh picks the Mode and shows or hides the password fields to match; it runs at the end of
 * onCreate and again on every resume through the base class. The update button sends the request
 * through the application's network client and passes the result, on the UI thread, to
 * handleEmailResult, which reports errors or saves the new email and closes. The forgot-password
 * button requests a reset for the stored email.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import bolts.Task
import com.dralaro.symbolablibrary.R.id
import com.dralaro.symbolablibrary.R.layout
import com.dralaro.symbolablibrary.R.string
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.activities.ResetRequestResponse
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.showMessage
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AddChangeEmailActivity :
    BaseSettingsPageActivity(layout.activity_add_change_email, "AddChangeEmail"), KoinComponent {
    private val persistence: Persistence = get()
    /**
     * Set only by refresh and read by the click handler and handleEmailResult, so refresh must run
     * before either; onCreate calls it last for that reason.
     */
    private lateinit var currentMode: Mode
    private lateinit var emailText: EditText
    private lateinit var newPasswordContainer: View
    private lateinit var newPasswordLabel: TextView
    private lateinit var newPassword: EditText
    private lateinit var confirmPasswordLabel: TextView
    private lateinit var confirmPassword: EditText
    private lateinit var spinner: View
    private lateinit var titleText: TextView
    private lateinit var button: Button
    private lateinit var forgotPassword: Button

    enum class Mode {
        AddEmailAndPassword,
        ChangeEmail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        emailText = findViewById(id.new_email)
        // Prefills the field from the extra put by show; a missing or null extra leaves the field
        // empty.
        intent.getStringExtra(TARGET_EMAIL)?.let {
            emailText.setText(it)
        }
        newPasswordContainer = findViewById(id.password_container)
        newPasswordLabel = findViewById(id.new_password_label)
        newPassword = findViewById(id.new_password)
        confirmPasswordLabel = findViewById(id.confirm_password_label)
        confirmPassword = findViewById(id.confirm_password)
        spinner = findViewById(id.spinner)
        titleText = findViewById(id.title_text)
        button = findViewById(id.update_button)
        forgotPassword = findViewById(id.forgot_password)
        button.setOnClickListener {
            // If the application does not implement IApplication, the click does nothing and the
            // spinner is never shown.
            val application = application as? IApplication
                ?: return@setOnClickListener

            val newEmail = emailText.text.toString()
            spinner.visibility = View.VISIBLE
            // Only the confirm field is checked for emptiness here; the spinner shown just above
            // is hidden again before returning.
            if (confirmPassword.text.toString() == "") {
                showMessage(getString(string.password_is_required), false, true)
                spinner.visibility = View.GONE
                return@setOnClickListener
            }
            // When changing, the confirm field holds the current password
            val job = if (currentMode == Mode.AddEmailAndPassword)
                // Add mode sends the new password and its confirmation, while change mode sends
                // only the confirm field's text with null as the third argument.
                application.networkClient.updateEmail(
                    newEmail,
                    newPassword.text.toString(),
                    confirmPassword.text.toString()
                )
            else
                application.networkClient.updateEmail(newEmail, confirmPassword.text.toString(), null)

            // Running the continuation on the UI thread executor lets handleEmailResult touch
            // views and show messages.
            job.continueWith(Task.UI_THREAD_EXECUTOR) { task -> handleEmailResult(this, newEmail, application, task) }
        }
        forgotPassword.setOnClickListener {
            val application = application as? IApplication
                ?: return@setOnClickListener
            // With no stored email there is nothing to reset, so the click is ignored.
            val userEmail = persistence.userEmail ?: return@setOnClickListener
            application.networkClient.resetPassword(userEmail,
                ResetRequestResponse(this))
        }
        refresh()
    }

    override fun refresh() {
        val application = application as? IApplication
            ?: return
        // A logged-out user fits neither mode, so the screen closes.
        if (!application.userAccountModel.isLoggedIn) {
            finish()
            return
        }

        // For example, an account with an email but userHasPassword false still gets add mode, so
        // the user must set a password.
        if (persistence.userEmail.isNullOrBlank() || !persistence.userHasPassword) {
            currentMode = Mode.AddEmailAndPassword
            titleText.text = getText(string.add_email)
            button.text = getText(string.add_email)
            newPasswordContainer.visibility = View.VISIBLE
            newPasswordLabel.visibility = View.VISIBLE
            newPassword.visibility = View.VISIBLE
            confirmPasswordLabel.visibility = View.VISIBLE
            confirmPasswordLabel.text = getString(string.confirm_new_password)
            confirmPassword.visibility = View.VISIBLE
            forgotPassword.visibility = View.GONE
        } else {
            currentMode = Mode.ChangeEmail
            titleText.text = getText(string.change_email)
            button.text = getText(string.update_email)
            newPasswordContainer.visibility = View.GONE
            newPasswordLabel.visibility = View.GONE
            newPassword.visibility = View.GONE
            confirmPasswordLabel.visibility = View.VISIBLE
            confirmPasswordLabel.text = getString(string.current_password)
            confirmPassword.visibility = View.VISIBLE
            forgotPassword.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val TARGET_EMAIL = "TargetEmail"

        /** The email update has finished: reports it and, on success, stores it and closes. */
        fun handleEmailResult(activity: AddChangeEmailActivity, newEmail: String?, application: IApplication, task: Task<*>) = with(activity) {
            spinner.visibility = View.GONE
            if (task.isFaulted) {
                // The server's own text is shown only for a
                // ChangePasswordValidationFailedException that carries a message; every other
                // failure gets the generic string.
                if (task.error is INetworkClient.ChangePasswordValidationFailedException && task.error.message != null) {
                    showMessage(task.error.message!!, false, true)
                } else {
                    showMessage(getString(string.update_email_failure), false, true)
                }
            } else {
                persistence.userEmail = newEmail
                // Either mode leaves the account with a password, so this flag becomes true in
                // both cases.
                persistence.userHasPassword = true
                application.notifyUserInfoChanged()
                // The text follows the current mode, and the activity finishes only from the
                // message's callback.
                showMessage(
                    getString(
                        if (currentMode == Mode.AddEmailAndPassword) string.add_email_success
                        else
                            string.change_email_success
                    )
                ) {
                    finish()
                }
            }
        }

        /**
         * The email may be null; onCreate then leaves the field blank.
         */
        fun show(act: Activity, email: String?) {
            val intent = Intent(act, AddChangeEmailActivity::class.java)
            intent.putExtra(TARGET_EMAIL, email)
            act.startActivity(intent)
        }
    }
}
