/*
 * A settings screen where the user changes their password or requests a reset email. onCreate
 * binds the three password fields, the spinner and two buttons, and sends clicks to companion
 * functions that receive the activity explicitly. The update click shows the spinner and checks
 * locally that the new and confirmation passwords match. It then calls the network client's
 * changePassword and hands the resulting Task to onPasswordChangeTask on the UI thread, which
 * hides the spinner and reports the outcome. The forgot-password click sends a reset request for
 * the persisted user email, and ResetRequestResponse handles the reply.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import bolts.Task
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.activities.ResetRequestResponse
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.showMessage
import org.koin.android.ext.android.inject

class ChangePasswordActivity : BaseSettingsPageActivity(R.layout.activity_change_password, "ChangePassword") {
    private lateinit var forgotPassword: Button
    private lateinit var spinner : View
    private lateinit var currentPasswordText : EditText
    private lateinit var newPasswordText : EditText
    private lateinit var confirmPasswordText : EditText
    private val persistence: Persistence by inject()

    companion object {

        fun show(act: Activity) {
            act.startActivity(Intent(act, ChangePasswordActivity::class.java))
        }

        // Runs on the UI thread through continueWith in onUpdateClick. It hides the spinner first,
        // so the spinner goes away on both success and failure. A validation failure that carries
        // a message shows the server's own text; any other fault, or one without a message, falls
        // back to the generic failure string.
        fun onPasswordChangeTask(activity: ChangePasswordActivity, task: Task<*>) {
            activity.spinner.visibility = View.GONE
            if (task.isFaulted) {
                val ex = task.error
                when {
                    ex is INetworkClient.ChangePasswordValidationFailedException && ex.message != null ->
                        activity.showMessage(ex.message!!, false, true)
                    else ->
                        activity.showMessage(activity.getString(R.string.change_password_failed), false, true)
                }
            }
            else {
                activity.showMessage(activity.getString(R.string.change_password_succeeded), true)

            }
        }

        // Quietly does nothing if the application isn't an IApplication or no user email is
        // persisted. No spinner is shown here, and ResetRequestResponse receives the result.
        private fun onForgotPasswordClick(activity: ChangePasswordActivity, view: View) {
            val app = activity.application as? IApplication ?: return
            val email = activity.persistence.userEmail ?: return
            app.networkClient.resetPassword(email, ResetRequestResponse(activity))
        }

        private fun onUpdateClick(activity: ChangePasswordActivity, view: View) {
            val app = activity.application as? IApplication ?: return
            // The spinner is shown before validation, so every path below must either hide it or
            // pass the task on to onPasswordChangeTask.
            activity.spinner.visibility = View.VISIBLE
            val newPass = activity.newPasswordText.text.toString()
            val confPass = activity.confirmPasswordText.text.toString()
            // A mismatch is caught locally and no request is sent, so the spinner shown just above
            // has to be hidden again here.
            if (newPass != confPass) {
                activity.showMessage(activity.getString(R.string.new_password_must_equal_repeat_password), false, true)
                activity.spinner.visibility = View.GONE
            }
            else app.networkClient.changePassword(
                activity.currentPasswordText.text.toString(),
                activity.newPasswordText.text.toString(),
                activity.confirmPasswordText.text.toString()
            )
                .continueWith(Task.UI_THREAD_EXECUTOR, { task -> onPasswordChangeTask(activity, task) })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentPasswordText = findViewById(R.id.current_password)
        newPasswordText = findViewById(R.id.new_password)
        confirmPasswordText = findViewById(R.id.confirm_password)

        forgotPassword = findViewById(R.id.forgot_password)
        spinner=findViewById(R.id.spinner)
        // The lambdas pass this so the companion handlers can reach the lateinit views, which are
        // only assigned in this method.
        findViewById<Button>(R.id.update_button)
            .setOnClickListener { onUpdateClick(this, it) }
        forgotPassword.setOnClickListener { onForgotPasswordClick(this, it)}
    }

    override fun refresh() {
        // not used.
    }
}
