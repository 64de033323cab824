/*
 * Turns menu choices into app actions. Each action either starts a screen from the hosting
 * activity, sends the event to the activity-specific listener passed in, or logs it through the
 * application's network client. Screens that need an account first check the login state in
 * userAccountModel, and show the login screen with "Menu" as the origin when nobody is logged in.
 * The activity may be null, so every screen launch first asks getSafeActivity for a usable
 * activity and does nothing when none comes back. Persistence is resolved from Koin when the
 * object is built.
 */
package com.dralaro.symbolablibrary.ui.adapters

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.activities.RateUsPopupActivity
import com.dralaro.symbolablibrary.ui.activities.UnlockFullExperienceActivity
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.ui.activities.settings.AccountManagementActivity
import com.dralaro.symbolablibrary.ui.activities.settings.AddChangeEmailActivity
import com.dralaro.symbolablibrary.ui.activities.settings.ChangePasswordActivity
import com.dralaro.symbolablibrary.ui.activities.settings.ManageSubscriptionsActivity
import com.dralaro.symbolablibrary.ui.activities.settings.UserSettingsActivity
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.showPrompt
import org.koin.core.component.KoinComponent

/**
 * Carries out the menu actions on behalf of the hosting activity.
 */
class ActivityInformationPageFragmentInteractionListener(private val activity: Activity?, private val application: IApplication, private val activityType: LogActivityTypes, private val activitySpecificInformationPageActionListener: ActivitySpecificInformationPageActionListener) : IMenuFragmentInteractionListener, KoinComponent {


    /**
     * If no installed app can handle the view intent, the crash goes to Crashlytics instead of up
     * to the caller, so tapping a link never crashes the menu.
     */
    override fun openWeb(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        try {
            activity?.startActivity(browserIntent)
        } catch (ex: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Resolved from Koin while the object is being built, so a missing Persistence binding fails
     * at construction rather than on the first password change.
     */
    private val persistence: Persistence = getKoin().get()

    override fun onLogout() {
        activitySpecificInformationPageActionListener.onLogout()
    }

    override fun unlockTheFullExperience() {
        // The funnel event is logged before the activity check, so it is recorded even when no
        // screen can be opened.
        application.networkClient.logRegistrationFunnelAction(RegistrationFunnelEvents.ClickedFeature, listOf("Menu"), "GetMoreWith")
        activity?.getSafeActivity()?.let {
            UnlockFullExperienceActivity.create(it, listOf("Menu"), "GetMoreWith")
        }
    }

    override fun onAccount() {
        openAccountDetails("AccountDetails", false, listOf("Menu"))
    }

    override fun onLogin() {
        // The explicit null check lets Kotlin smart-cast activity for the call below.
        if (activity == null) {
            return
        }
        activity.getSafeActivity()?.let {
            LoginActivity2021.showLoginScreen("Login", it, false, false, listOf("Menu"))
        }
    }

    /**
     * Shared by the account entry point: logged-in users see account details; anyone else gets the
     * login screen, tagged with the given analytics action, premium flag and origins.
     */
    private fun openAccountDetails(analyticsAction: String, isPremium: Boolean, origins: List<String>) {
        val safeActivity = activity?.getSafeActivity() ?: return
        if (application.userAccountModel.isLoggedIn) {
            AccountDetailsActivity.show(safeActivity)
        } else {
            LoginActivity2021.showLoginScreen(analyticsAction, safeActivity, false, isPremium, origins)
        }
    }

    override fun onAccountManagement() {
        val safeActivity = activity?.getSafeActivity() ?: return
        if (application.userAccountModel.isLoggedIn) {
            AccountManagementActivity.show(safeActivity)
        } else {
            LoginActivity2021.showLoginScreen("ManageAccount", safeActivity, false, false, listOf("Menu"))
        }
    }

    override fun onManageSubscription() {
        val activitySafe = activity?.getSafeActivity() ?: return
        // When the configuration allows upgrades, the upgrade screen takes the place of
        // subscription management entirely.
        if (application.interfaceDisplayConfiguration.shouldAllowUpgrade) {
            application.showUpgradeScreen(activitySafe, "ManageSubscription", listOf("Menu"))
        } else {
            ManageSubscriptionsActivity.show(activitySafe)
        }
    }

    override fun onChangePassword() {
        val activitySafe = activity?.getSafeActivity() ?: return
        if (application.userAccountModel.isLoggedIn) {
            val userEmail = persistence.userEmail
            // Changing a password needs a stored email that is not blank and an existing password;
            // otherwise the user is sent toward adding an email first.
            if (userEmail == null || userEmail.isBlank() || !persistence.userHasPassword) {
                application.networkClient.detailedLog(LogActivityTypes.General, "PromptNoEmail")
                val message = activitySafe.getString(R.string.no_email_or_password)
                val title = activitySafe.getString(R.string.associate_email)
                // The email screen opens only from the prompt's callback, so it appears after the
                // user responds to the prompt.
                activitySafe.showPrompt(message, title) {
                    AddChangeEmailActivity.show(activitySafe, null)
                }
                // Returning here keeps the change-password screen from opening behind the prompt.
                return
            }
            ChangePasswordActivity.show(activitySafe)
        } else {
            LoginActivity2021.showLoginScreen("ChangePassword", activitySafe, false, false, listOf("Menu"))
        }
    }

    override fun onSettings() {
        val activitySafe = activity?.getSafeActivity() ?: return
        UserSettingsActivity.show(activitySafe)
    }

    override fun onFeedback() {
        application.networkClient.detailedLog(LogActivityTypes.General, "Feedback")
        activitySpecificInformationPageActionListener.onFeedbackClicked()
    }

    override fun onRate() {
        application.networkClient.detailedLog(LogActivityTypes.General, "Rate")
        // The rate log is written first, even when there is no activity to show the rate flow
        // from.
        val activitySafe = activity?.getSafeActivity() ?: return
        RateUsPopupActivity.beginRateIntent(application, activitySafe)
    }

    override fun onGoToNotebookPage() {
        application.networkClient.detailedLog(activityType, "MenuLeft", "Notebook")
        activitySpecificInformationPageActionListener.onGoToNotebookPage()
    }

    override fun onLoadGraph(graphInfo: String, plottingInfo: String) {
        application.networkClient.detailedLog(activityType, "MenuLeft", "LoadGraph", graphInfo)
        activitySpecificInformationPageActionListener.onLoadGraph(graphInfo, plottingInfo)
    }

    override fun onError(stuck: Boolean, error: String) {
        activitySpecificInformationPageActionListener.onError(stuck, error)
    }

    override fun onSendLog() {
        sendLog()
    }

    private fun sendLog() {
    }

    override fun getFirebaseInstanceId() {

        // The continuation runs on the UI thread executor, so the clipboard write and the Toast
        // happen on the main thread. If no ClipboardManager is available, nothing is copied and no
        // Toast is shown.
        application.firebase.firebaseInstanceId.continueWith(Task.UI_THREAD_EXECUTOR) {
            val clipboard = application.thisApplicationContext.getSystemService(ClipboardManager::class.java) ?: return@continueWith
            val clip = ClipData.newPlainText("Firebase Instance ID", it.result)
            clipboard.setPrimaryClip(clip)
            if (activity != null)
                Toast.makeText(activity, "Copied to clipboard.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Implemented by the hosting activity for the actions whose handling differs per screen;
     * logout, feedback, notebook, graph loading and errors are forwarded here unchanged.
     */
    interface ActivitySpecificInformationPageActionListener {
        fun onFeedbackClicked()
        fun onGoToNotebookPage()
        fun onLogout()
        fun onError(stuck: Boolean, problem: String)
        fun onLoadGraph(graphName: String, graphValue: String)
    }

    companion object {
        /** The Firebase instance id has arrived: it goes to the clipboard, as getFirebaseInstanceId asks. */
        fun onTaskCompleted(listener: ActivityInformationPageFragmentInteractionListener, task: Task<*>) {
            val clipboard = listener.application.thisApplicationContext.getSystemService(ClipboardManager::class.java) ?: return
            val clip = ClipData.newPlainText("Firebase Instance ID", task.result as String?)
            clipboard.setPrimaryClip(clip)
            if (listener.activity != null)
                Toast.makeText(listener.activity, "Copied to clipboard.", Toast.LENGTH_LONG).show()
        }
    }
}
