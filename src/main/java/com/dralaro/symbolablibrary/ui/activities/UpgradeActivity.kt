/*
 * Shows a subscription purchase screen. A caller starts it through showUpgradeScreen with a
 * reason, a source path and optional subject, topic and subtopic, which onCreate reads back from
 * the intent before building the feature list and asking the billing manager to refresh product
 * data. When that refresh succeeds on the UI thread, one selectable button per available product
 * is inflated, the yearly product is preselected, and the notice lines follow the current
 * selection. Subscribe hands the selected product to the billing manager together with a
 * BillingListener that holds the activity weakly and reports the outcome through Firebase events,
 * a toast or an optional prompt to associate an account. An observer registered in onCreate
 * recreates the screen when the application broadcasts a recreate notification, and onDestroy
 * unregisters it.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.billing.BillingManager
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.onSuccess
import com.dralaro.symbolablibrary.utils.showPrompt
import java.lang.ref.WeakReference
import java.util.HashMap

class UpgradeActivity : LanguageSensitiveActivity() {

    private val TAG: String = "UpgradeActivity"

    companion object {
        private const val CORNER_RADIUS_DP = 3
        private const val BORDER_STROKE_WIDTH_DP = 1

        /**
         * The path list is stored as a String array because intent extras take arrays, and
         * onCreate turns it back into a list. Null subject, topic or subtopic values are stored as
         * null extras, so onCreate reads them back as null.
         */
        fun showUpgradeScreen(reason: String, activityContext: Context, sourcePath: List<String>, subject: String? = null, topic: String? = null, subTopic: String? = null) {
            val upgradeIntent = Intent(activityContext, UpgradeActivity::class.java)
            upgradeIntent.putExtra(UPGRADE_REASON, reason)
            upgradeIntent.putExtra(UPGRADE_SUBJECT, subject)
            upgradeIntent.putExtra(UPGRADE_TOPIC, topic)
            upgradeIntent.putExtra(UPGRADE_SUBTOPIC, subTopic)
            upgradeIntent.putExtra(UPGRADE_PATH, sourcePath.toTypedArray())
            activityContext.startActivity(upgradeIntent)
        }

        /**
         * These keys are shared by showUpgradeScreen and onCreate, so a launch made any other way
         * must use the same names or onCreate falls back to an empty reason and an empty path.
         */
        private const val UPGRADE_REASON = "UPGRADE_REASON"
        private const val UPGRADE_PATH = "UPGRADE_PATH"
        private const val UPGRADE_SUBJECT = "UPGRADE_SUBJECT"
        private const val UPGRADE_TOPIC = "UPGRADE_TOPIC"
        private const val UPGRADE_SUBTOPIC = "UPGRADE_SUBTOPIC"
    }

    private lateinit var billingManager: IBillingManager

    private lateinit var featuresBox: ViewGroup
    private lateinit var selectionBox: ViewGroup
    private lateinit var subscribeButton: Button
    private lateinit var termsText: TextView
    private lateinit var privacyText: TextView
    private lateinit var loadingSpinner: View
    private lateinit var appUniqueLogo: ImageView
    private lateinit var priceCodeNotification: TextView
    private lateinit var noticeLineOne: TextView
    private lateinit var noticeLineTwo: TextView

    private lateinit var purchaseReason: String
    /**
     * This is set once product data has loaded, to "FreeTrialAvailable" when the billing manager
     * reports a free trial and to null otherwise. It is passed only to the ShowSubscription funnel
     * log.
     */
    private var purchaseExtraReasonSuffix : String? = null
    var purchaseSubject: String? = null
    var purchaseTopic: String? = null
    var purchaseSubTopic: String? = null
    private lateinit var purchasePath: List<String>

    private var recreateActivitiesObserver: EventObserver? = null

    /**
     * Each holder is kept both in selectionViewHolders and as its button's tag, so the shared
     * click handler can recover the product id and duration from the clicked view.
     */
    class SelectionViewHolder(val productId: String, val button: Button, val duration: IBillingManager.SubscriptionDuration)

    // Subscription product id mapped to the selection view holder of its button
    private var selectionViewHolders: Map<String, SelectionViewHolder> = mapOf()

    // The subscription id that is currently selected
    var selectedSubscriptionKey: String = ""

    /**
     * The cast fails with ClassCastException if the application object does not implement
     * IApplication.
     */
    private lateinit var application: IApplication

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        application = getApplication() as IApplication

        setContentView(R.layout.activity_upgrade)

        featuresBox = findViewById(R.id.feature_list_box)
        selectionBox = findViewById(R.id.selection_box)
        loadingSpinner = findViewById(R.id.loading_spinner)

        appUniqueLogo = findViewById(R.id.app_unique_logo)
        appUniqueLogo.setImageResource(application.appUniqueLogo)

        // Setting a listener makes the spinner clickable, so while it is visible it takes the
        // touches that land on it instead of passing them to the views below.
        loadingSpinner.setOnClickListener { }

        priceCodeNotification = findViewById(R.id.price_code_notification)

        billingManager = application.billingManager

        // The reason defaults to an empty string because the lateinit field must be set before the
        // analytics calls read it.
        purchaseReason = intent.extras?.getString(UPGRADE_REASON) ?: ""
        purchaseSubject = intent.extras?.getString(UPGRADE_SUBJECT)
        purchaseTopic = intent.extras?.getString(UPGRADE_TOPIC)
        purchaseSubTopic = intent.extras?.getString(UPGRADE_SUBTOPIC)
        purchasePath = intent.extras?.getStringArray(UPGRADE_PATH)?.toList() ?: listOf()

        subscribeButton = findViewById(R.id.subscription_button)
        subscribeButton.setOnClickListener { subscribeClicked() }

        // This must run after subscribeButton is looked up, since it restyles that button.
        applyAbTesting()

        setupSubscriptionFeatures()

        termsText = findViewById(R.id.terms_conditions)
        termsText.text = HtmlCompat.fromHtml(getString(R.string.terms_and_conditions), 0)
        termsText.movementMethod = LinkMovementMethod.getInstance()
        termsText.setLinkTextColor(ContextCompat.getColor(this, R.color.teal))

        privacyText = findViewById(R.id.privacy_policy)
        privacyText.text = HtmlCompat.fromHtml(getString(R.string.privacy_policy), 0)
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        privacyText.setLinkTextColor(ContextCompat.getColor(this, R.color.teal))

        // getSafeActivity may return null, in which case the recreate is skipped. Otherwise
        // recreate is posted to the UI thread because update may be called from another thread.
        val o = object : EventObserver(TAG) {
            override fun update(value: Any?) {
                getSafeActivity(this@UpgradeActivity)?.runOnUiThread {
                    recreate()
                }
            }
        }
        // The application-level listener keeps this observer, and through it the activity, until
        // onDestroy unregisters it.
        application.eventListener.register("RecreateActivitiesNotification", o)
        recreateActivitiesObserver = o

        noticeLineOne = findViewById(R.id.notice_line_one)
        noticeLineTwo = findViewById(R.id.notice_line_two)

        // onSuccess runs its block only if the refresh did not fail, and it runs it on the UI
        // thread. continueWith then sees a fault from either the refresh or that block, records it
        // to Crashlytics and calls showError, which closes the screen. The spinner stays visible
        // until setupSubscriptionSelections hides it.
        billingManager.refreshProductData()
                .onSuccess(Task.UI_THREAD_EXECUTOR) {
                    setupSubscriptionSelections()

                    purchaseExtraReasonSuffix = if (billingManager.freeTrialAvailable) "FreeTrialAvailable" else null

                    val parameters = HashMap<String, String>()
                    parameters["reason"] = purchaseReason
                    application.firebase.firebaseEvent("show_subscribe", parameters)
                    application.networkClient.logRegistrationFunnelAction(RegistrationFunnelEvents.ShowSubscription, purchasePath, purchaseReason, purchaseSubject, purchaseTopic, purchaseSubTopic, purchaseExtraReasonSuffix)
                }.continueWith {
                    if (it.isFaulted) {
                        FirebaseCrashlytics.getInstance().recordException(it.error)
                        showError()
                    }
                }
    }

    /**
     * The subscribe button gets a red rounded fill with white text, and the fill darkens while the
     * button is pressed.
     */
    private fun applyAbTesting() {
        val backgroundColor = ContextCompat.getColor(this, R.color.dralaro_bg_red)
        val textColor = ContextCompat.getColor(this, R.color.white)
        subscribeButton.background = makeDrawableBackground(backgroundColor)
        subscribeButton.setTextColor(textColor)
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the check is sized to a square
     * with sides equal to the normal text size. If the drawable cannot be loaded, the item keeps
     * no icon.
     */
    private fun applyAbTestingFeatureItem(view: TextView) {
        val checkDim = this.resources.getDimension(R.dimen.normal_text_size)

        val check = ContextCompat.getDrawable(this, R.drawable.green_check)
        if (check != null) {
            check.setBounds(0, 0, checkDim.toInt(), checkDim.toInt())
            view.setCompoundDrawables(check, null, null, null)
        }
    }

    /**
     * An unselected button has a gray fill with a red border, and a selected one has a light red
     * fill with the same border.
     */
    private fun applyAbTestingToSelectionButton(button: Button) {
        val backGroundColor = ContextCompat.getColor(this, R.color.blank_page_gray)
        val fillColor = ContextCompat.getColor(this, R.color.dralaro_bg_red)
        val selectedBackGroundColor = ContextCompat.getColor(this, R.color.dralaro_bg_red_light)
        button.background = makeSelectableDrawableBackground(backGroundColor, fillColor,selectedBackGroundColor, fillColor)

        button.setTextColor(ContextCompat.getColor(this, R.color.black))
    }

    /**
     * Dimensions are converted from dp to pixels, so at density 2.0 the radius is 6px and the
     * stroke is 2px. A StateListDrawable uses the first state that matches, so the selected state
     * has to be added before the wildcard, which matches every state.
     */
    private fun makeSelectableDrawableBackground(fillColor: Int, strokeColor: Int, selectedFillColor: Int, selectedStrokeColor: Int) : Drawable {
        val radius = CORNER_RADIUS_DP * resources.displayMetrics.density
        val strokeWidth = (BORDER_STROKE_WIDTH_DP * resources.displayMetrics.density).toInt()

        val neutralFill = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(fillColor, fillColor))
        neutralFill.shape = GradientDrawable.RECTANGLE
        neutralFill.setStroke(strokeWidth, strokeColor)
        neutralFill.cornerRadius = radius

        val selectedFill = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(selectedFillColor, selectedFillColor))
        selectedFill.shape = GradientDrawable.RECTANGLE
        selectedFill.setStroke(strokeWidth, selectedStrokeColor)
        selectedFill.cornerRadius = radius

        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_selected), selectedFill)
        stateList.addState(StateSet.WILD_CARD, neutralFill)
        return stateList
    }

    private fun makeDrawableBackground(color: Int): Drawable {
        // The pressed color keeps the hue and saturation and scales brightness to 80%, so an HSV
        // value of 1.0 becomes 0.8.
        val pressedColor = darkenColor(color, 0.8f)
        val radiusPx = CORNER_RADIUS_DP * resources.displayMetrics.density

        val pressedSD = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(pressedColor, pressedColor))
        pressedSD.shape = GradientDrawable.RECTANGLE
        pressedSD.cornerRadius = radiusPx
        val selectedSD = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, color))
        selectedSD.shape = GradientDrawable.RECTANGLE
        selectedSD.cornerRadius = radiusPx
        val sld = StateListDrawable()
        sld.addState(intArrayOf(android.R.attr.state_pressed), pressedSD)
        sld.addState(StateSet.WILD_CARD, selectedSD)
        return sld
    }

    /**
     * If the selected key has no product, both lines are hidden. Otherwise line one is shown only
     * when the product supplies text, while line two is always shown with whatever text the
     * product returns.
     */
    private fun refreshNoticeLines() {
        val selectionData =  billingManager.availableProducts[selectedSubscriptionKey]
        if (selectionData == null) {
            noticeLineOne.visibility = View.GONE
            noticeLineTwo.visibility = View.GONE
        } else {
            val lineOne = selectionData.getNoticeLineOne(this)
            if (lineOne == null) {
                noticeLineOne.visibility = View.GONE
            } else {
                noticeLineOne.text = lineOne
                noticeLineOne.visibility = View.VISIBLE
            }
            noticeLineTwo.text = selectionData.getNoticeLineTwo(this)
            noticeLineTwo.visibility = View.VISIBLE
        }
    }

    /**
     * Each feature is looked up with getText as a resource id. It is inflated with featuresBox as
     * parent but not attached, so it gets that parent's layout params, and is then added
     * explicitly.
     */
    private fun setupSubscriptionFeatures() {
        application.features.forEach {
            val text = layoutInflater.inflate(R.layout.feature_text_view, featuresBox, false) as TextView
            applyAbTestingFeatureItem(text)
            text.text = getText(it)
            featuresBox.addView(text)
        }
    }

    /**
     * This runs once per activity instance, after product data has loaded. If no product reports a
     * yearly duration, no button is preselected and selectedSubscriptionKey keeps its earlier
     * value, so subscribeClicked finds no holder until the user taps a button.
     */
    private fun setupSubscriptionSelections() {
        val products = billingManager.availableProducts

        selectionViewHolders = products.map { entry ->
            val viewGroup = layoutInflater.inflate(R.layout.subscribe_select_button, featuresBox, false) as ViewGroup
            val topText = viewGroup.findViewById<TextView>(R.id.top_text)
            val bottomText = viewGroup.findViewById<TextView>(R.id.bottom_text)
            val button = viewGroup.findViewById<Button>(R.id.button_select)

            applyAbTestingToSelectionButton(button)

            topText.text = entry.value.getDisplayString(this)

            val trialText = entry.value.getTrialDisplayString(this)
            if (trialText != null) {
                bottomText.text = trialText
                bottomText.visibility = View.VISIBLE
            }

            // A product with no known duration is taken as yearly, as subscribeClicked takes it.
            val holder = SelectionViewHolder(entry.key, button, entry.value.duration ?: IBillingManager.SubscriptionDuration.Yearly)
            // The tag is read back by the click listener below.
            button.tag = holder
            selectionBox.addView(viewGroup)

            // The yearly subscription is selected by default
            if (entry.value.duration == IBillingManager.SubscriptionDuration.Yearly) {
                selectedSubscriptionKey = entry.key
                button.isSelected = true
            }

            // The listener reads selectionViewHolders only when clicked, which is after the map
            // below has been assigned, so it clears the selection on every button even though it
            // is created while the map is still being built.
            button.setOnClickListener {
                for (item in selectionViewHolders.values) {
                    item.button.isSelected = false
                }

                it.isSelected = true
                (it.tag as? SelectionViewHolder)?.let {
                    selectedSubscriptionKey = it.productId
                    application.networkClient.detailedLog(LogActivityTypes.Registration, "BrowsePlan", it.duration.name)
                    refreshNoticeLines()
                }
            }

            // Each product yields a key and holder pair, and toMap turns these into the map that
            // replaces selectionViewHolders.
            Pair(entry.key, holder)
        }.toMap()

        // The price code is formatted into the notification string.
        priceCodeNotification.text = getString(R.string.price_code_notification, billingManager.priceCode)

        refreshNoticeLines()

        // The spinner is hidden only once the buttons exist, so the user cannot interact before
        // there is something to select.
        loadingSpinner.visibility = View.GONE
    }

    /**
     * Holding the activity through a WeakReference means a late billing callback does not keep a
     * destroyed screen in memory, and each callback does nothing once the activity has been
     * collected.
     */
    class BillingListener(upgradeActivity: UpgradeActivity, private var application: IApplication, private var productId: String) : IBillingManager.IFinishedPurchaseListener {

        val ref = WeakReference(upgradeActivity)

        /**
         * The work is posted to the UI thread because it shows a toast and changes view
         * visibility. When showMessage is true, an error event is logged and the reason is shown
         * as a toast. When it is false, the purchase counts as cancelled and only a cancel event
         * is logged. All of this, including hiding the spinner, happens only when a holder exists
         * for the selected key.
         */
        override fun failure(reason: String, showMessage: Boolean) {
            ref.get()?.runOnUiThread {
                ref.get()?.let { upgradeActivity ->
                    upgradeActivity.selectionViewHolders[upgradeActivity.selectedSubscriptionKey]?.let {
                        val subscriptionType = it.duration.name
                        val subscribeParams = java.util.HashMap<String, String>()
                        subscribeParams["reason"] = upgradeActivity.purchaseReason
                        subscribeParams["type"] = subscriptionType
                        if (showMessage) {
                            application.firebase.firebaseEvent("subscribe_error", subscribeParams)
                            Toast.makeText(upgradeActivity, reason, Toast.LENGTH_LONG).show()
                        } else {
                            application.firebase.firebaseEvent("subscribe_cancelled_2", subscribeParams)
                        }

                        upgradeActivity.loadingSpinner.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * The price is converted from micros, so 4990000 becomes 4.99. A missing product or
         * missing details gives 0.0. With associateOffer, a prompt is shown whose callbacks either
         * just finish the screen or open login with the purchase context and then finish. Without
         * it, the screen finishes at once.
         */
        override fun success(associateOffer: Boolean) {
            ref.get()?.let {upgradeActivity ->
                upgradeActivity.selectionViewHolders[upgradeActivity.selectedSubscriptionKey]?.let {

                    val subscribeParams = HashMap<String, String>()

                    val priceDouble = upgradeActivity.billingManager.availableProducts[productId]?.skuDetails?.let {
                        it.priceAmountMicros / 1000000.0
                    } ?: 0.0
                    subscribeParams["value"] = "" + priceDouble

                    subscribeParams["currency"] = upgradeActivity.billingManager.priceCode
                    subscribeParams["reason"] = upgradeActivity.purchaseReason
                    subscribeParams["items"] = it.duration.name

                    application.firebase.firebaseEvent("subscribe_complete", subscribeParams)

                    if (associateOffer) {
                        application.networkClient.detailedLog(LogActivityTypes.Registration, "AssociateNowPrompt", upgradeActivity.purchaseReason)
                        val title = upgradeActivity.getString(R.string.associate_email_offer)
                        val confirmText = upgradeActivity.getString(R.string.yes_associate)
                        upgradeActivity.showPrompt(title, confirmText, R.string.skip,
                                {
                                    upgradeActivity.finish()

                                },
                                {
                                    val intent = LoginActivity.getLoginIntent("AssociateNowPrompt", upgradeActivity, false, false, upgradeActivity.purchasePath, upgradeActivity.purchaseSubject, upgradeActivity.purchaseTopic, upgradeActivity.purchaseSubTopic)
                                    // CLEAR_TOP together with NEW_TASK removes the activities
                                    // above an existing login instance in its task instead of
                                    // stacking a new copy on top of them.
                                    intent.flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                    upgradeActivity.startActivity(intent)
                                    upgradeActivity.finish()
                                })
                    } else {
                        upgradeActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when no holder matches selectedSubscriptionKey. The duration is looked up
     * again from the billing manager, and a missing one counts as yearly.
     */
    private fun subscribeClicked() {
        selectionViewHolders[selectedSubscriptionKey]?.let {

            val subscriptionType = it.duration.name

            val subscribeParams = java.util.HashMap<String, String>()
            subscribeParams["reason"] = purchaseReason
            subscribeParams["type"] = subscriptionType

            application.firebase.firebaseEvent("subscribe_clicked", subscribeParams)

            loadingSpinner.visibility = View.VISIBLE

            // Try and get the detail from billing manager if available
            val detail = billingManager.availableProducts[it.productId]?.duration

            // Set default to yearly
            val networkAction = when ((detail ?: IBillingManager.SubscriptionDuration.Yearly)) {
                IBillingManager.SubscriptionDuration.Weekly -> RegistrationFunnelEvents.SubscribeClickedWeekly
                IBillingManager.SubscriptionDuration.Monthly -> RegistrationFunnelEvents.SubscribeClickedMonthly
                IBillingManager.SubscriptionDuration.Yearly -> RegistrationFunnelEvents.SubscribeClickedYearly
                IBillingManager.SubscriptionDuration.SemiAnnually -> RegistrationFunnelEvents.SubscribeClicked(IBillingManager.SubscriptionDuration.SemiAnnually)
            }

            application.networkClient.logRegistrationFunnelAction(networkAction, purchasePath, purchaseReason, purchaseSubject, purchaseTopic, purchaseSubTopic)
            // The spinner shown above stays visible during the purchase. The listener hides it on
            // failure and finishes the screen on success.
            billingManager.purchaseSubscription(it.productId, this, purchaseReason, BillingListener(this, application, it.productId), purchasePath, purchaseSubject, purchaseTopic, purchaseSubTopic)
        }
    }

    /**
     * The cancel event records the application's current subscription type, not the duration the
     * user had selected.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val subscriptionType = application.subscriptionType.name
        val cancelledParams = java.util.HashMap<String, String>()
        cancelledParams["reason"] = purchaseReason
        cancelledParams["type"] = subscriptionType
        application.firebase.firebaseEvent("subscribe_cancelled", cancelledParams)
    }

    /**
     * The toast and finish are posted to the UI thread because this runs from the task
     * continuation, and both are skipped if getSafeActivity returns null.
     */
    private fun showError() {

        getSafeActivity(this)?.runOnUiThread {
            getSafeActivity(this@UpgradeActivity)?.let {
                Toast.makeText(it, R.string.error_connecting_to_play_store, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * Only the HSV value component is scaled. Color.HSVToColor returns a fully opaque color, so
     * any alpha in the input is dropped.
     */
    fun darkenColor(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= factor
        return Color.HSVToColor(hsv)
    }

    /**
     * The conversion uses the display's scaled density, so 14sp at a scaled density of 2.0 gives
     * 28px.
     */
    private fun spToFloat(f: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f, context.resources.displayMetrics)
    }

    override fun onDestroy() {
        // The observer is unregistered before super.onDestroy, and the field is cleared afterwards
        // so a second call cannot unregister it again.
        recreateActivitiesObserver?.let {
            application.eventListener.unregister(it)
        }
        recreateActivitiesObserver = null
        super.onDestroy()
    }
}
