/*
 * Provides a settings page with three account actions: clearing the notebook, clearing practice
 * data, and deleting the account. Each action runs the same chain. A click handler logs a prompt
 * event and asks for confirmation, the confirmed run function starts a network-client task, and a
 * result handler on the UI thread shows a failure or success message. Account deletion is refused
 * for web subscribers; when it succeeds, the message's callback logs the user out and finishes the
 * page. refresh finishes the page whenever no user is logged in.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import bolts.Task
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.showMessage
import com.dralaro.symbolablibrary.utils.showPrompt

class AccountManagementActivity : BaseSettingsPageActivity(R.layout.activity_account_management, "AccountManagement") {
    companion object {
        fun show(context: Context) {
            val intent = Intent(context, AccountManagementActivity::class.java)
            context.startActivity(intent)
        }

        //region Event Handlers
        private fun onClearNotebookClicked(activity: AccountManagementActivity, view: View) {
            val application = activity.application as? IApplication
            // If the application is not an IApplication or has no network client, logging is
            // skipped but the prompt still appears.
            application?.networkClient?.detailedLog(LogActivityTypes.General, "Prompt-ClearNotebook")

            activity.showPrompt(
                activity.getString(R.string.are_you_sure_you_want_to_clear_notebook),
                activity.getString(R.string.clear)
            ) { runClearNotebook(activity) }
        }

        private fun runClearNotebook(activity: AccountManagementActivity) {
            val application = activity.application as? IApplication ?: return
            // With no network client, no task starts and no result message appears.
            // UI_THREAD_EXECUTOR runs the result handler on the main thread so it can show a
            // message.
            application.networkClient?.clearNotebook()?.continueWith(Task.UI_THREAD_EXECUTOR) { task ->
                onClearNotebookResult(activity, task)
            }
        }

        private fun onClearNotebookResult(activity: AccountManagementActivity, task: Task<*>) {
            // Only a faulted task counts as failure; any other finished task, including a
            // cancelled one, shows the success message.
            if (task.isFaulted) {
                activity.showMessage(activity.getString(R.string.clear_notebook_fail))
            } else {
                activity.showMessage(activity.getString(R.string.clear_notebook_success))
            }
        }

        private fun onClearPracticeDataClicked(activity: AccountManagementActivity, view: View) {
            val application = activity.application as? IApplication
            application?.networkClient?.detailedLog(LogActivityTypes.General, "Prompt-ClearPracticeData")

            activity.showPrompt(
                activity.getString(R.string.are_you_sure_you_want_to_clear_practice_data),
                activity.getString(R.string.clear)
            ) { runClearPracticeData(activity) }
        }

        private fun runClearPracticeData(activity: AccountManagementActivity) {
            val application = activity.application as? IApplication ?: return
            application.networkClient?.clearPracticeData()?.continueWith(Task.UI_THREAD_EXECUTOR) { task ->
                onClearPracticeDataResult(activity, task)
            }
        }

        private fun onClearPracticeDataResult(activity: AccountManagementActivity, task: Task<*>) {
            if (task.isFaulted) {
                activity.showMessage(activity.getString(R.string.clear_practice_data_fail))
            } else {
                activity.showMessage(activity.getString(R.string.clear_practice_data_success))
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onDeleteAccountClicked(activity: AccountManagementActivity, view: View) {
            val application = activity.application as? IApplication ?: return

            // Web subscribers only see a message; no prompt appears and deletion never starts.
            if(application.userAccountModel.isWebSubscribed) {
                val cannotDetelteString = activity.getString(R.string.cannot_delete_account)
                activity.showMessage(cannotDetelteString)
                return
            }

            application.networkClient.detailedLog(LogActivityTypes.General, "Prompt-DeleteAccount")

            activity.showPrompt(
                activity.getString(R.string.delete_account_prompt),
                activity.getString(R.string.delete_account)
            ) { runDeleteAccount(activity) }
        }

        private fun runDeleteAccount(activity: AccountManagementActivity) {
            val application = activity.application as? IApplication ?: return
            // The application is passed along so the success path can log the user out.
            application.networkClient.deleteAccount().continueWith(Task.UI_THREAD_EXECUTOR) { task ->
                onDeleteAccountResult(activity, application, task)
            }
        }

        fun onDeleteAccountResult(activity: AccountManagementActivity, application: IApplication, task: Task<*>) {
            if (task.isFaulted) {
                activity.showMessage(activity.getString(R.string.delete_account_fail))
            } else {
                // Logout and finish are passed as the message's callback rather than run at once;
                // the failure path passes no callback, so the page stays open.
                activity.showMessage(activity.getString(R.string.delete_account_success)) {
                    logOutAndFinish(application, activity)
                }
            }
        }
        //endregion


        private fun logOutAndFinish(application: IApplication, activity: AccountManagementActivity) {
            // The user is logged out before the page closes.
            application.userAccountModel.logOut()
            activity.finish()
        }
    }

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These two listeners are attached before the IApplication check, so they are set even if
        // the rest of onCreate returns early; their handlers do their own checks.
        findViewById<Button>(R.id.clear_notebook).setOnClickListener { onClearNotebookClicked(this, it) }
        findViewById<Button>(R.id.delete_account).setOnClickListener { onDeleteAccountClicked(this, it) }

        // Practice data
        val application = application as? IApplication ?: return
        val practiceDataText = findViewById<TextView>(R.id.practice_data_text)
        val practiceDataButton = findViewById<Button>(R.id.clear_practice_data_btn).apply {
            setOnClickListener { onClearPracticeDataClicked(this@AccountManagementActivity, it) }
        }
        // When this setting is false, both the text and the button are hidden, though the button
        // keeps its listener.
        if (!application.settingsPreferences.shouldShowClearPracticeData) {
            practiceDataText.visibility = View.GONE
            practiceDataButton.visibility = View.GONE
        }
    }

    /**
     * Only the login state is checked here. If no user is logged in, the page closes itself;
     * otherwise nothing changes.
     */
    override fun refresh() {
        val application = application as? IApplication ?: return
        if (!application.userAccountModel.isLoggedIn) {
            finish()
        }
    }
    //endregion
}
