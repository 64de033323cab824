/*
 * Shows the signed-in user's subscription state and offers the matching action: open the store's
 * manage-subscription link, cancel a PayPal subscription after a confirmation prompt, or sign in
 * to link a store subscription that has no owner email. onCreate binds the views and click
 * handlers and registers an observer for user-info change events, which onDestroy unregisters.
 * That observer, refresh and both purchase-listener callbacks all end in reloadInfo on the UI
 * thread. loadSubscriptionInfo hides every view, then reveals only those for one case chosen from
 * persisted flags and the billing manager's processing state.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.showMessage
import com.dralaro.symbolablibrary.utils.showPrompt
import org.koin.android.ext.android.inject
import java.lang.ref.WeakReference
import bolts.Task
import java.text.DateFormat

/**
 * As an IFinishedPurchaseListener, both success and failure redraw the screen through refresh, so
 * a purchase result always updates what is shown.
 */
class ManageSubscriptionsActivity : BaseSettingsPageActivity(R.layout.activity_manage_subscriptions, TAG), IBillingManager.IFinishedPurchaseListener {
    /**
     * These views are lateinit and are bound at the start of onCreate, so any method that touches
     * them must run after that point.
     */
    private lateinit var subscriptionMessage: TextView
    private lateinit var throughDate: TextView
    private lateinit var throughDateLabel: TextView
    private lateinit var billingDate: TextView
    private lateinit var billingDateLabel: TextView
    private lateinit var nextBillingDate: TextView
    private lateinit var nextBillingDateLabel: TextView
    private lateinit var associatedUsers: TextView
    private lateinit var associatedLabel: TextView
    private lateinit var subscriptionDescription: TextView
    private lateinit var manageSubscriptionButton: Button
    private lateinit var unsubscribePayPalButton: Button
    /**
     * Holds the registered observer so that onDestroy can unregister the same instance; it stays
     * null when onCreate returns early.
     */
    private var userInfoChangeNotificationListener: EventObserver? = null
    /**
     * Resolved lazily through Koin on first access, so reading it in click handlers and reloads
     * does not repeat the lookup.
     */
    private val persistence: Persistence by inject()
    
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        subscriptionMessage = findViewById<TextView>(R.id.subscription_message)
        subscriptionDescription = findViewById<TextView>(R.id.subscription_description)
        manageSubscriptionButton = findViewById<Button>(R.id.manage_subscription)
        unsubscribePayPalButton = findViewById<Button>(R.id.unsubscribe_paypal)
        associatedLabel = findViewById<TextView>(R.id.associated_users)
        associatedUsers = findViewById<TextView>(R.id.associated_user_field)
        billingDateLabel = findViewById<TextView>(R.id.billing_date_label)
        throughDateLabel = findViewById<TextView>(R.id.active_through_label)
        nextBillingDateLabel = findViewById<TextView>(R.id.next_billing_date_label)
        billingDate = findViewById<TextView>(R.id.billing_date)
        throughDate = findViewById<TextView>(R.id.active_through)
        nextBillingDate = findViewById<TextView>(R.id.next_billing_date)
        // When the application does not implement IApplication, no click handlers or observer are
        // installed and the layout stays as inflated.
        val application = application as? IApplication ?: return;
        manageSubscriptionButton.setOnClickListener { application.networkClient.detailedLog(LogActivityTypes.Registration, "GooglePlayManageAccount")
            val manageSubscriptionLink = application.billingManager.manageSubscriptionLink
            startActivity(Intent(Intent.ACTION_VIEW, manageSubscriptionLink))
        }
        unsubscribePayPalButton.setOnClickListener { application.networkClient.detailedLog(LogActivityTypes.Registration, "UnsubscribePrompt")
            val throughDateValue = persistence.subscriptionThroughDate
            // An empty string stands in for a missing through date so that the prompt's format
            // call still gets its single argument; a present date is formatted in the default
            // locale's medium date style.
            val date = if (throughDateValue != null) DateFormat.getDateInstance(DateFormat.MEDIUM).format(throughDateValue) else ""
            val msg: String = resources.getString(R.string.unsubscribe_prompt).format(date)
            val positiveText = getString(R.string.yes_unsubscribe)
            // The positive choice logs the click and starts the PayPal unsubscribe request; its
            // continuation passes the finished task to onSubscriptionsTaskCompleted.
            showPrompt(msg, positiveText, R.string.keep_subscription) { application.networkClient.detailedLog(LogActivityTypes.Registration, "UnsubscribeClicked")
                application.networkClient.unsubscribeFromPayPal()
                    .continueWith {
                            onSubscriptionsTaskCompleted(this@ManageSubscriptionsActivity, application, it)
                        }
            }
        }
        // Only acts when no owner email is stored, matching the case where the field shows the
        // associate link; it then opens the login screen with the source "AssociateSubscription".
        // When an email exists, tapping does nothing.
        associatedUsers.setOnClickListener {
            var associatedUser = persistence.googlePlayOwnerEmail
            if (associatedUser == null || associatedUser.isEmpty()) {
                LoginActivity2021.showLoginScreen("AssociateSubscription", this, false, false, emptyList())
            }
        }

        val listener = object : EventObserver(TAG) {
            // update reads the activity through this weak reference and returns if it has been
            // collected, so the app-wide registration alone does not keep this screen reachable.
            private val ref: WeakReference<ManageSubscriptionsActivity> = WeakReference<ManageSubscriptionsActivity>(this@ManageSubscriptionsActivity)
            override fun update(data: Any?) {
                val activity = ref.get() ?: return;
                // reloadInfo changes views, so it is posted with runOnUiThread, and only when
                // getSafeActivity returns an activity.
                getSafeActivity(activity)?.also{
                    it.runOnUiThread { activity.reloadInfo() }
                }
            }
        }
        application.eventListener.register("UserInfoChangedNotification", listener)
        userInfoChangeNotificationListener = listener
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the event listener stops delivering to this screen
        // once it is destroyed.
        userInfoChangeNotificationListener?.let {
            (application as? IApplication)?.eventListener?.unregister(it)
        }
        super.onDestroy()
    }

    override fun refresh() {
        val application = application as? IApplication ?: return;
        // reloadInfo runs right after this call returns, so it draws whatever state is stored at
        // that moment.
        application.billingManager.validateSubscription(true)
        reloadInfo()
    }

    fun reloadInfo() {
        val application = application as? IApplication ?: return;
        loadSubscriptionInfo(application)
    }

    private fun loadSubscriptionInfo(application: IApplication) {
        // Every call starts from a blank screen; without these resets, views shown by an earlier
        // case would stay visible after the state changes.
        subscriptionMessage.setVisibility(View.GONE)
        manageSubscriptionButton.setVisibility(View.GONE)
        unsubscribePayPalButton.setVisibility(View.GONE)
        subscriptionDescription.setVisibility(View.GONE)
        associatedUsers.setVisibility(View.GONE)
        associatedLabel.setVisibility(View.GONE)
        billingDate.setVisibility(View.GONE)
        billingDateLabel.setVisibility(View.GONE)
        throughDate.setVisibility(View.GONE)
        throughDateLabel.setVisibility(View.GONE)
        nextBillingDate.setVisibility(View.GONE)
        nextBillingDateLabel.setVisibility(View.GONE)
        val userData = application.userAccountModel.userData
        val subscription = userData?.subscription
        // True only for a paused subscription with no next billing date. For example, paused=true
        // with nextBilling=null gives true, and a null subscription gives false because null ==
        // true is false.
        val nextBillingDateIsNotDefined = subscription?.paused == true && subscription.nextBilling == null
        // When upgrades are allowed, the upgrade screen replaces this one and nothing below runs.
        if (application.interfaceDisplayConfiguration.shouldAllowUpgrade) {
            application.showUpgradeScreen(this, "ManageSubscription", listOf("Menu"))
            finish()
            return
        }
        // This header and the cannot-cancel text remain as the final display when the early return
        // below is taken.
        if (!application.billingManager.isProcessingSubscription) {
            subscriptionMessage.setVisibility(View.VISIBLE)
            subscriptionMessage.setText(getString(R.string.Plan))
            subscriptionDescription.setVisibility(View.VISIBLE)
            subscriptionDescription.setText(getString(R.string.cannot_cancel_subscription))
        }
        val validToken = persistence.googlePlaySubscriptionValid
        val subscribed = application.userAccountModel.isWebSubscribed
        val processing = application.billingManager.isProcessingSubscription
        val viaGooglePlay = persistence.isWebSubscribedViaGooglePlay
        val isSubscribed = persistence.hasPurchasedFullVersion

        // && binds tighter than ||, so this returns when the full version is purchased, or when
        // none of web subscription, valid token, processing or paused-without-date holds. For
        // example, all false except paused-without-date means it continues.
        if (isSubscribed || !subscribed && !validToken && !processing && !nextBillingDateIsNotDefined) return;
        // While a purchase is processing, only the pending message is shown; the header block
        // above was skipped for the same reason.
        if (processing) {
            subscriptionMessage.setVisibility(View.VISIBLE)
            subscriptionMessage.setText(getString(R.string.pending_refresh))
            return
        }
        // This branch covers web subscriptions that are neither backed by a valid Play token nor
        // marked as made through Google Play.
        if (!validToken && !viaGooglePlay) {
            if (nextBillingDateIsNotDefined) {
                subscriptionDescription.setVisibility(View.VISIBLE)
                subscriptionDescription.setText(getString(R.string.subscription_paused))
                manageSubscriptionButton.setVisibility(View.GONE)
                return
            }
            // first is used as the description text and second as the through-date text.
            val result = application.userAccountModel.getSubscriptionInfo(this)
            subscriptionDescription.setVisibility(View.VISIBLE)
            subscriptionDescription.setText(result.first)
            throughDateLabel.setVisibility(View.VISIBLE)
            throughDate.setVisibility(View.VISIBLE)
            throughDate.setText(result.second)
            // The cancel button appears only for PayPal web subscriptions that still have a next
            // billing date.
            if (shouldShowUnsubscribeButton(application)) {
                unsubscribePayPalButton.setVisibility(View.VISIBLE)
            }
            updateExtraSubscriptionInfo(application)
        } else {
            manageSubscriptionButton.setVisibility(View.VISIBLE)
            associatedUsers.setVisibility(View.VISIBLE)
            associatedLabel.setVisibility(View.VISIBLE)
            subscriptionDescription.setVisibility(View.VISIBLE)
            var associated: CharSequence? = persistence.googlePlayOwnerEmail
            // If the associated user email is empty, make it an associate subscription link.
            if (associated == null || associated.isEmpty()) {
                associatedUsers.setSingleLine(false)
                associatedUsers.setEllipsize(null)
                associatedUsers.setMovementMethod(null)
                val notAssociated = getString(R.string.subscription_not_associated)
                val assocLink = getString(R.string.associate_now)
                // The colour span starts at notAssociated.length, so it covers the separating
                // space, the link text and " >". With a 10-character notAssociated, it spans from
                // index 10 to the end.
                val linkAndIndicator = assocLink + " >"
                var toAssoc = notAssociated + " " + linkAndIndicator
                val str = SpannableString(toAssoc)
                val color: Int = getColor(R.color.dralaro_blue)
                str.setSpan(ForegroundColorSpan(color), notAssociated.length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                associated = str
            } else {
                // A real email is shown on one line as a marquee that can scroll when it is too
                // long.
                associatedUsers.setSingleLine(true)
                associatedUsers.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                associatedUsers.setMovementMethod(ScrollingMovementMethod())
            }
            associatedUsers.setText(associated)
            val description = application.billingManager.getSubscriptionDescription(this)
            subscriptionDescription.setText(description)
            updateExtraSubscriptionInfo(application)
            throughDateLabel.setVisibility(View.VISIBLE)
            throughDate.setVisibility(View.VISIBLE)
            val activeTillDate = persistence.subscriptionThroughDate
            if (activeTillDate != null) {
                throughDate.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(activeTillDate)
            }
        }
    }

    /**
     * The source check is exact and case-sensitive, and a null source gives false; all three
     * conditions must hold.
     */
    private fun shouldShowUnsubscribeButton(application: IApplication): Boolean {
        val subscribed = application.userAccountModel.isWebSubscribed
        val paypal = "PayPal" == persistence.webSubscriptionSource
        val nextBilling = persistence.nextBillingDate
        return subscribed && paypal && nextBilling != null
    }

    private fun updateExtraSubscriptionInfo(application: IApplication) {
        billingDateLabel.setVisibility(View.VISIBLE)
        nextBillingDateLabel.setVisibility(View.VISIBLE)
        billingDate.setVisibility(View.VISIBLE)
        // Each date is cleared before it is set, so a missing value shows blank instead of a date
        // from an earlier reload.
        billingDate.text = ""
        val billing = persistence.billingDate
        if (billing != null) {
            billingDate.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(billing)
        }
        nextBillingDate.setVisibility(View.VISIBLE)
        nextBillingDate.text = ""
        val nextBilling = persistence.nextBillingDate
        if (nextBilling != null) {
            nextBillingDate.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(nextBilling)
        }
    }

    /// IFinishedPurchaseListener
    override fun success(shouldRefreshToken: Boolean) {
        // shouldRefreshToken is not read; a successful purchase always triggers a full refresh on
        // the UI thread.
        runOnUiThread { refresh() }
    }

    /// IFinishedPurchaseListener
    override fun failure(reason: String, showToast: Boolean) {
        // The toast appears only when showToast is set, but the screen refreshes on every failure.
        runOnUiThread {
            if (showToast) {
                Toast.makeText(this, reason, Toast.LENGTH_LONG).show()
            }
            refresh()
        }
    }

    companion object {
        private const val TAG = "ManageSubscriptions"

        /** The end of the PayPal unsubscribe request; only success refreshes the status. */
        @JvmStatic
        fun onSubscriptionsTaskCompleted(activity: ManageSubscriptionsActivity, application: IApplication, it: Task<*>) = with(activity) {
            // A faulted task records its error to Crashlytics and shows the failure message, and
            // the status refresh is skipped.
            if (it.isFaulted()) {
                FirebaseCrashlytics.getInstance().recordException(it.getError())
                val message = getString(R.string.unsubscribe_failed)
                showMessage(message, false, true)
                return@with
            }
            val message = getString(R.string.unsubscribe_success)
            showMessage(message)
            application.userAccountModel.refreshWebSubscriptionStatus()
        }

        /**
         * Starts the screen from any activity with an explicit intent and no extras.
         */
        fun show(act: Activity) {
            act.startActivity(Intent(act, ManageSubscriptionsActivity::class.java))
        }
    }
}
