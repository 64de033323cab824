/*
 * Shows a screen that offers two ways forward, subscribing or signing up, and passes the caller's
 * path and reason on to whichever screen the user picks before closing itself. Callers start it
 * with create, which packs the path as a string array and the reason into the intent extras.
 * onCreate reads these back, wires the close, subscribe and sign-up buttons, and makes the two
 * action buttons equally wide after layout. Once the billing manager finishes booting, a
 * continuation looks for a weekly product and, if one exists, puts its price on the subscribe
 * button and equalises the widths again. The click handlers are companion functions that take the
 * activity as an argument.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import bolts.Task
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity

class UnlockFullExperienceActivity : LanguageSensitiveActivity() {
    lateinit var subscribeButton: Button
    lateinit var signupButton: Button
    private lateinit var sourcePath: List<String>
    private lateinit var reason: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an IApplication, onCreate returns before setting the layout, so no buttons are
        // wired and the lateinit fields are never set.
        val application = application as? IApplication ?: return

        setContentView(R.layout.activity_unlock_full_experience)
        val rootView = findViewById<View>(R.id.root_view)

        applySystemWindowInsetsToMargin(rootView, window, getColor(R.color.red_button))

        // Missing extras fall back to an empty path and the "unlockFullExperience" reason, so both
        // lateinit fields hold values before any handler reads them.
        sourcePath = intent.extras?.getStringArray(PATH)?.toList() ?: emptyList()
        reason = intent.extras?.getString(REASON) ?: "unlockFullExperience"

        findViewById<View>(R.id.close_btn).setOnClickListener { onCloseClicked(this, it) }
        subscribeButton = findViewById<Button>(R.id.subscribe_btn).apply {
            setOnClickListener { onUpgradeClicked(this@UnlockFullExperienceActivity, application, it) }
        }

        signupButton = findViewById<Button>(R.id.sign_up_btn).apply {
            setOnClickListener { onSignUpClicked(this@UnlockFullExperienceActivity, it) }
        }

        updateButtonSizes()

        // With no billing manager the button keeps its layout text. The continuation runs when
        // booting ends, whether or not the task succeeded; updateSubscribePrice checks isReady
        // rather than the task result.
        application.billingManager?.let { billingManager ->
            billingManager.completedBootingUpTask.continueWith { updateSubscribePrice(billingManager, this, it) }
        }
    }

    /**
     * Registers a one-shot listener that, on the next layout pass, sets the narrower button's
     * width to the wider button's measured width. For example, if sign-up measures 300 and
     * subscribe measures 420, sign-up is set to 420. On a tie, the else branch sets subscribe to
     * its own width.
     */
    private fun updateButtonSizes() {
        // Unlock button sizes
        val subscribeButtonLayoutParams = subscribeButton.layoutParams
        val signupButtonLayoutParams = signupButton.layoutParams
        val layout = findViewById<View>(R.id.unlock_full_layout)
        val viewTreeObserver = layout.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself before changing any size, because assigning
                    // layoutParams triggers another layout pass that would otherwise call it
                    // again.
                    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val signupButtonWidth = signupButton.measuredWidth
                    val subscribeButtonWidth = subscribeButton.measuredWidth
                    // Resize both buttons to be the same width as the widest button
                    if (signupButtonWidth < subscribeButtonWidth) {
                        signupButtonLayoutParams.width = subscribeButtonWidth
                        signupButton.layoutParams = signupButtonLayoutParams
                    } else {
                        subscribeButtonLayoutParams.width = signupButtonWidth
                        subscribeButton.layoutParams = subscribeButtonLayoutParams
                    }
                }
            })
        }
    }

    companion object {
        private const val PATH = "PATH"
        private const val REASON = "REASON"

        fun create(activity: Activity, path: List<String>, reason: String) {
            val intent = Intent(activity, UnlockFullExperienceActivity::class.java)
            // The list is sent as an array because onCreate reads it back with getStringArray.
            intent.putExtra(PATH, path.toTypedArray())
            intent.putExtra(REASON, reason)
            activity.startActivity(intent)
        }

        //region Event Handlers
        @JvmStatic
        fun onCloseClicked(activity: UnlockFullExperienceActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onUpgradeClicked(activity: UnlockFullExperienceActivity, application: IApplication, view: View) {
            // If getSafeActivity returns null, nothing opens and this screen stays up.
            val safeActivity = activity.getSafeActivity() ?: return
            UpgradeActivity2021.showUpgradeScreen(application, activity.reason, safeActivity, activity.sourcePath, null, null, null, false)
            // Finishing removes this screen from the back stack, so leaving the upgrade screen
            // does not return here.
            activity.finish()
        }

        @JvmStatic
        fun onSignUpClicked(activity: UnlockFullExperienceActivity, view: View) {
            val safeActivity = activity.getSafeActivity() ?: return
            LoginActivity2021.showLoginScreen(activity.reason, safeActivity, false, true, activity.sourcePath, null, null, null, false)
            activity.finish()
        }
        //endregion

        // Continuation, not event handler
        @JvmStatic
        fun updateSubscribePrice(billingManager: IBillingManager, activity: UnlockFullExperienceActivity, task: Task<*>) {
            if (billingManager.isReady) {
                // Takes the first Weekly entry in the map's iteration order; with no weekly
                // product, the button keeps its current text.
                val weeklyAvailableProduct = billingManager.availableProducts.filter { it.value.duration == IBillingManager.SubscriptionDuration.Weekly }.entries.firstOrNull()
                if (weeklyAvailableProduct != null) {
                    // Update the subscribe button text
                    val price = weeklyAvailableProduct.value.price
                    // The price fills the subscribe_from format string. The new text can change
                    // the button's width, so the next line equalises the widths again.
                    activity.subscribeButton.text = activity.getSafeActivity()?.resources?.getString(R.string.subscribe_from, price)
                    activity.updateButtonSizes()
                }
            }
        }
    }
}
