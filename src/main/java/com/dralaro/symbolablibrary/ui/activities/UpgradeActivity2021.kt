/*
 * Presents a subscription paywall. It reads the launch extras, lays out the feature list and legal
 * text, then asks the billing manager to refresh its products. Once that task completes on the UI
 * thread, it builds one selectable card per chosen plan. Tapping a card updates
 * selectedSubscriptionKey and re-runs refreshNoticeLines and refreshSelection, and the subscribe
 * button hands the selected product id and a BillingListener to purchaseSubscription. The listener
 * reaches back into the activity through a weak reference to log the outcome, hide the spinner on
 * failure, or finish on success; click, back and load handlers are companion functions that take
 * the activity explicitly.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.billing.BillingManager
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.billing.IBillingManager.SubscriptionDuration
import com.dralaro.symbolablibrary.databinding.ActivityUpgrade2024Binding
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.utils.Language
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.continueWith
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.showPrompt
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject

/**
 * Selection state lives in selectionViewHolders, selectedSubscriptionKey and billingUiOption, all
 * written by setupSubscriptionSelections after products load. Until then the holder map is empty,
 * so subscribeClick and the listener callbacks return without acting.
 */
class UpgradeActivity2021 : LanguageSensitiveActivity() {
    /**
     * Passed to EventObserver when the recreate observer is built in onCreate.
     */
    private val TAG = "UpgradeActivity"
    /**
     * Two card styles. Option1 is the default; setupSubscriptionSelections switches to Option2 as
     * soon as any priced tier-1 product exists, and that choice then drives card layout, box
     * height, price text and per-month label visibility.
     */
    enum class BillingUi {
        Option1,
        Option2
    }

    /**
     * Views and data for one plan card. freeTrialText becomes the subscribe button label when this
     * card is selected, and every use of the nullable pricePerMonthText is null-safe.
     */
    class SelectionViewHolder(
        val productId: String,
        val clickable: View, // base for selection etc
        val duration: SubscriptionDuration?,
        val durationText: TextView,
        val priceText: TextView,
        val bestValueText: TextView,
        val freeTrialText: String?,
        val tailPeriod: Int,
        val savingsPercentage: TextView,
        val pricePerMonthText: TextView?,
    )

    /**
     * Injected lazily through Koin; onCreate marks that the upgrade screen has been seen.
     */
    private val persistence: Persistence by inject()
    /**
     * Both assigned in onCreate before any use; the billing manager is taken from the application
     * object.
     */
    private lateinit var application: IApplication
    private lateinit var billingManager: IBillingManager

    private lateinit var featuresBox: ViewGroup
    private lateinit var selectionBox: ViewGroup
    private lateinit var subscribeButton: Button
    private lateinit var loadingSpinner: View
    private lateinit var termsText: TextView
    private lateinit var privacyText: TextView
    private lateinit var newTerms: TextView // used for the english upgrade screen
    private lateinit var signIn: TextView
    private lateinit var selectionImage: View
    private lateinit var priceCodeNotification: TextView
    private lateinit var noticeLineOne: TextView
    private lateinit var noticeLineTwo: TextView
    /**
     * Keyed by product key and replaced wholesale by setupSubscriptionSelections, so lookups made
     * before products load find nothing.
     */
    private var selectionViewHolders: Map<String, SelectionViewHolder> = mapOf()
    private var count: Int = 0
    private var recreateActivitiesObserver: EventObserver? = null

    private lateinit var binding: ActivityUpgrade2024Binding
    /**
     * Set to a Yearly product key while cards are built, and to the tapped card's key on each
     * click; refreshSelection, refreshNoticeLines, subscribeClick and the BillingListener all look
     * up by it.
     */
    private var selectedSubscriptionKey: String = ""
    /**
     * Read from the launch extra with a default of true; limits which feature rows
     * setupSubscriptionFeatures shows and is passed on to the login screen.
     */
    private var includeFeatureList: Boolean = true
    private var billingUiOption: BillingUi = BillingUi.Option1

    /**
     * Launch context read from the intent extras in onCreate. The reason defaults to an empty
     * string and the path to an empty list, and all five are forwarded with the funnel logs and
     * the purchase call.
     */
    private lateinit var purchaseReason: String
    private lateinit var purchasePath: List<String>
    private var purchaseSubject: String? = null
    private var purchaseTopic: String? = null
    private var purchaseSubTopic: String? = null

    /**
     * Extra keys shared by showUpgradeScreen, which writes them, and onCreate, which reads them
     * back.
     */
    companion object {
        private const val UPGRADE_REASON = "UPGRADE_REASON"
        private const val UPGRADE_SUBJECT = "UPGRADE_SUBJECT"
        private const val UPGRADE_TOPIC = "UPGRADE_TOPIC"
        private const val UPGRADE_SUBTOPIC = "UPGRADE_SUBTOPIC"
        private const val UPGRADE_PATH = "UPGRADE_PATH"
        private const val UPGRADE_INCLUDE_FEATURE_LIST = "UPGRADE_INCLUDE_FEATURE_LIST"

        /**
         * Starts this activity from the caller, packing the purchase context into extras. Null
         * subject, topic and subtopic are stored as null extras and read back as null.
         */
        fun showUpgradeScreen(
            application: IApplication,
            reason: String,
            activity: Activity,
            sourcePath: List<String>,
            subject: String? = null,
            topic: String? = null,
            subTopic: String? = null,
            includeFeatureList: Boolean = true
        ) {
            val intent = Intent(activity, UpgradeActivity2021::class.java)
            intent.putExtra(UPGRADE_REASON, reason)
            intent.putExtra(UPGRADE_SUBJECT, subject)
            intent.putExtra(UPGRADE_TOPIC, topic)
            intent.putExtra(UPGRADE_SUBTOPIC, subTopic)
            // The path goes in as a String array, which onCreate turns back into a list with
            // getStringArray.
            intent.putExtra(UPGRADE_PATH, sourcePath.toTypedArray())
            intent.putExtra(UPGRADE_INCLUDE_FEATURE_LIST, includeFeatureList)
            activity.startActivity(intent)
        }

        /**
         * Continuation for refreshProductData, run on the UI thread executor. A faulted task is
         * recorded to Crashlytics, shown as a toast and closes the screen. Otherwise the cards are
         * built first, and only then are the show_subscribe analytics event and the
         * ShowSubscription funnel event sent, both carrying the purchase reason.
         */
        @JvmStatic
        fun onSubscriptionLoaded(activity: UpgradeActivity2021, t: Task<String>): Unit = with(activity) {
            if (t.isFaulted) {
                FirebaseCrashlytics.getInstance().recordException(t.error)
                showError()
                finish()
                return
            }
            setupSubscriptionSelections()
            val analyticsEvent = HashMap<String, String>()
            analyticsEvent["reason"] = purchaseReason
            application.firebase.firebaseEvent("show_subscribe", analyticsEvent)
            application.networkClient.logRegistrationFunnelAction(RegistrationFunnelEvents.ShowSubscription, purchasePath, purchaseReason, purchaseSubject, purchaseTopic, purchaseSubTopic, billingManager.freeTrialExtra)
        }

        /**
         * Registered with the back dispatcher in onCreate; logs subscribe_cancelled and closes the
         * screen, the same as the dismiss and back-arrow handlers.
         */
        @JvmStatic
        fun onBackPressedCallback(activity: UpgradeActivity2021, callback: OnBackPressedCallback) {
            activity.logBackPressed()
            activity.finish()
        }

        @JvmStatic
        fun onDismissClick(activity: UpgradeActivity2021, view: View) = with(activity) {
            logBackPressed()
            finish()
        }

        @JvmStatic
        fun onSubscribeClick(activity: UpgradeActivity2021, view: View) = activity.subscribeClick()

        /**
         * Hands the whole purchase context, including includeFeatureList, to the login screen and
         * finishes this one, so it is not left behind the login screen.
         */
        @JvmStatic
        fun onLoginClick(activity: UpgradeActivity2021, view: View) = with(activity) {
            LoginActivity2021.showLoginScreen(purchaseReason, this, true, false, purchasePath, purchaseSubject, purchaseTopic, purchaseSubTopic, includeFeatureList)
            finish()
        }

        @JvmStatic
        fun onBackArrowClick(activity: UpgradeActivity2021, view: View) = with(activity) {
            logBackPressed()
            finish()
        }

        /**
         * Shows the long connection-error toast only when getSafeActivity yields an activity;
         * otherwise nothing is shown.
         */
        @JvmStatic
        fun showErrorToast(upgradeActivity: UpgradeActivity2021) {
            with(upgradeActivity) {
                val activity = getSafeActivity()
                if (activity != null)
                    Toast.makeText(activity, R.string.error_connecting_to_play_store, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns the savings of price against baseline as a percentage in steps of 5, rounded down:
     * the fraction saved times 20 is floored, then multiplied by 5. For price 47 and baseline 100,
     * 53 × 20 / 100 = 10.6, floored to 10, giving 50. A price above the baseline gives a negative
     * value, e.g. 120 against 100 gives −4 × 5 = −20. Both arguments must use the same unit;
     * callers pass micros.
     */
    private fun getSavingsString(price: Long, baseline: Long): String {
        var savings = 0
        // A zero baseline leaves savings at 0 instead of dividing by zero.
        if (baseline != 0L) {
            val value = floor((baseline.toDouble() - price.toDouble()) * 20 / baseline)
            // value is already whole after floor, so roundToInt only converts it to an Int.
            savings = value.roundToInt() * 5
        }
        return getString(R.string.save_percent, savings)
    }


    /**
     * Order matters here: the extras must be read before setupSubscriptionFeatures, which checks
     * includeFeatureList, and billingManager must be assigned before refreshProductData and the
     * card builders use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        application = getApplication() as IApplication
        // Set before anything else, so even a screen that then fails to load products counts as
        // seen.
        persistence.userHasSeenUpgradeScreenOrFreeTrialPrompt = true

        binding = ActivityUpgrade2024Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.applySystemWindowInsetsToMargin(window)

        featuresBox =  binding.featureListBox
        selectionBox =  binding.selectionBox
        loadingSpinner =  binding.loadingSpinner
        // prevent clicks from passing through to activity underneath
        loadingSpinner.setOnClickListener { }
        termsText =  binding.termsConditions
        privacyText =  binding.privacyPolicy
        newTerms =  binding.newTerms
        signIn =  binding.signIn
        selectionImage =  binding.selectionImage
        priceCodeNotification =  binding.priceCodeNotification
        noticeLineOne =  binding.noticeLineOne
        noticeLineTwo =  binding.noticeLineTwo

        // remove the side/top margins and paddings so the white background reaches the edges
        binding.permissionLayout.setPadding(0, binding.permissionLayout.paddingTop, 0, 0)
        // The top area is given a white background with no side or top margins and a 2 px bottom
        // padding, the arc is shown, and btnBack3 is used instead of btnBack.
        binding.topLayout.setBackgroundColor(getColor(R.color.white))
        val topLayoutParams = binding.topLayout.layoutParams as ViewGroup.MarginLayoutParams
        topLayoutParams.rightMargin = 0
        topLayoutParams.leftMargin = 0
        topLayoutParams.topMargin = 0
        binding.topLayout.layoutParams = topLayoutParams
        binding.topLayout.setPadding(0, 0, 0, 2)
        binding.arcView.visibility = View.VISIBLE

        binding.btnBack.visibility = View.GONE
        binding.btnBack3.visibility = View.VISIBLE
        binding.btnBack3.setOnClickListener { onDismissClick(this, it) }

        // The margins below are given in dp and converted with the screen density. At density
        // 2.75, the 8 dp margin becomes 22 px and the 3 dp one becomes 8 px after truncation.
        val multiplicand = this.resources.displayMetrics.density
        var layoutParams = binding.dralaroLogoRed.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = (3 * multiplicand).toInt()
        binding.dralaroLogoRed.layoutParams = layoutParams
        layoutParams = binding.choosePlan.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = (8 * multiplicand).toInt()
        binding.choosePlan.layoutParams = layoutParams
        layoutParams = binding.selectionBox.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 0
        binding.selectionBox.layoutParams = layoutParams

        binding.selectionImage.visibility = View.GONE

        billingManager = application.billingManager

        // Each extra is read with a fallback, so a launch without extras still works: empty
        // reason, null subject, topic and subtopic, empty path, and the feature list included.
        purchaseReason = intent.extras?.getString(UPGRADE_REASON) ?: ""
        purchaseSubject = intent.extras?.getString(UPGRADE_SUBJECT)
        purchaseTopic = intent.extras?.getString(UPGRADE_TOPIC)
        purchaseSubTopic = intent.extras?.getString(UPGRADE_SUBTOPIC)
        purchasePath = intent.extras?.getStringArray(UPGRADE_PATH)?.toList() ?: listOf()
        includeFeatureList = intent.extras?.getBoolean(UPGRADE_INCLUDE_FEATURE_LIST, true) ?: true

        subscribeButton = findViewById(R.id.subscribe)
        subscribeButton.setOnClickListener { subscribeClick() }

        setupSubscriptionFeatures()

        // Non-English languages get separate terms and privacy links; English gets the single
        // combined legal text. Each visible text is parsed from HTML and given LinkMovementMethod
        // so its links respond to taps.
        if (Language.instance.isNonEnglish) {
            termsText.visibility = View.VISIBLE
            privacyText.visibility = View.VISIBLE
            binding.termsAndPolicy.visibility = View.VISIBLE
            newTerms.visibility = View.GONE
            termsText.text = Html.fromHtml(getString(R.string.terms_and_conditions), Html.FROM_HTML_MODE_LEGACY)
            termsText.movementMethod = LinkMovementMethod.getInstance()
            privacyText.text = Html.fromHtml(getString(R.string.privacy_policy), Html.FROM_HTML_MODE_LEGACY)
            privacyText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            termsText.visibility = View.GONE
            privacyText.visibility = View.GONE
            binding.termsAndPolicy.visibility = View.GONE
            newTerms.visibility = View.VISIBLE
            newTerms.text = Html.fromHtml(getString(R.string.tos_legal_signup), Html.FROM_HTML_MODE_LEGACY)
            newTerms.movementMethod = LinkMovementMethod.getInstance()
        }

        signIn.setOnClickListener { onLoginClick(this, it) }

        // don't recreate activity if it's not running
        val recreateObserver = object: EventObserver(TAG) {
            override fun update(item: Any?) {
                val activity = getSafeActivity()
                activity?.runOnUiThread {
                    recreate()
                }
            }
        }
        // Registered under RecreateActivitiesNotification and kept in a field, so onDestroy can
        // unregister the same instance.
        application.eventListener.register("RecreateActivitiesNotification", recreateObserver)
        this.recreateActivitiesObserver = recreateObserver

        // Starts product loading. The cards and the rest of the selection state exist only after
        // onSubscriptionLoaded runs on the UI thread.
        billingManager.refreshProductData().continueWith(Task.UI_THREAD_EXECUTOR) { t -> onSubscriptionLoaded(this, t) }

        findViewById<View>(R.id.btnBack).setOnClickListener { onBackArrowClick(this, it) }
        // Replaces the default back handling with the companion handler, which logs the cancel
        // before finishing.
        onBackPressedDispatcher.addCallback(this) { onBackPressedCallback(this@UpgradeActivity2021, this) }
    }

    /**
     * Unregisters the observer and clears the field before the base class teardown, so a later
     * recreate notification no longer reaches this instance.
     */
    override fun onDestroy() {
        recreateActivitiesObserver?.let {
            application.eventListener.unregister(it)
        }
        recreateActivitiesObserver = null
        super.onDestroy()
    }

    /**
     * Logs subscribe_cancelled with the purchase reason and the name of the application's current
     * subscription type.
     */
    private fun logBackPressed() {
        application.firebase.firebaseEvent("subscribe_cancelled", hashMapOf(
            Pair("reason", purchaseReason),
            Pair("type", application.subscriptionType.name)
        ))
    }

    /**
     * Runs the toast on the UI thread of the activity returned by getSafeActivity; if none is
     * returned, no toast appears.
     */
    private fun showError() {
        getSafeActivity()?.runOnUiThread { showErrorToast(this) }
    }

    /**
     * Shows the notice text for the selected product. With no matching product, both notice lines
     * are hidden and priceCodeNotification keeps its current visibility. When the product has no
     * first notice line, the second line and the price-code notification are shown; otherwise only
     * the first line is shown.
     */
    private fun refreshNoticeLines() {
        val product = billingManager.availableProducts[selectedSubscriptionKey]
        if (product == null) {
            noticeLineOne.visibility = View.GONE
            noticeLineTwo.visibility = View.GONE
        } else {
            val lineOne = product.getNoticeLineOne(this)
            if (lineOne == null) {
                noticeLineOne.visibility = View.GONE
                noticeLineTwo.text = product.getNoticeLineTwo(this)
                noticeLineTwo.visibility = View.VISIBLE
                priceCodeNotification.visibility = View.VISIBLE
            } else {
                noticeLineOne.text = lineOne
                noticeLineOne.visibility = View.VISIBLE
                noticeLineTwo.visibility = View.GONE
                priceCodeNotification.visibility = View.GONE
            }
        }
    }

    /**
     * Restyles every card from the current selection and UI option, then sets the subscribe button
     * label. It must run after selectedSubscriptionKey changes, as the card click handler and
     * setupSubscriptionSelections do.
     */
    private fun refreshSelection() {
        for((key, holder) in selectionViewHolders) {
            val selectedView = holder.clickable
            selectedView.isSelected = (key == selectedSubscriptionKey)
            val layoutParams = selectedView.layoutParams
            val widthResId = if (billingUiOption == BillingUi.Option2) { R.dimen.selected_subscription_option_width_2024_a } else { R.dimen.selected_subscription_option_width_2024_a }
            val heightResId = if (billingUiOption == BillingUi.Option2) { R.dimen.selected_subscription_option_height_2024_c } else { R.dimen.selected_subscription_option_height_2024_a }
            layoutParams.width = selectedView.resources.getDimensionPixelSize(widthResId)
            layoutParams.height = selectedView.resources.getDimensionPixelSize(heightResId)
            selectedView.layoutParams = layoutParams

            // Selected cards and every Yearly card get the medium elevation; the rest get the low
            // one.
            val elevation = if(selectedView.isSelected || holder.duration == SubscriptionDuration.Yearly) R.dimen.medium_elevation else R.dimen.low_elevation
            selectedView.elevation = selectedView.resources.getDimension(elevation)
            // Under Option1, INVISIBLE rather than GONE keeps the space of the per-month label
            // inside the card.
            holder.pricePerMonthText?.visibility = if (billingUiOption == BillingUi.Option2) View.VISIBLE else View.INVISIBLE
            // A raised translationZ draws the selected card above its sibling cards in
            // selectionBox.
            selectedView.translationZ = if(selectedView.isSelected) 1f else 0f

            holder.durationText.setTextColor(getColor(R.color.black))
            holder.bestValueText.setTextColor(getColor(R.color.white))
            // Under Option2, the price text color is left as the layout sets it.
            if (billingUiOption != BillingUi.Option2) {
                holder.priceText.setTextColor(getColor(R.color.black))
            }
            holder.savingsPercentage.setTextColor(getColor(R.color.red_button))
        }
        // Falls back to the subscribe_now string when the selected card has no trial text or when
        // no card matches the key.
        val trialString = selectionViewHolders[selectedSubscriptionKey]?.freeTrialText ?: getString(R.string.subscribe_now)
        subscribeButton.text = trialString
    }

    /**
     * Only turns rows visible, never hides them, so a row missing from application.features keeps
     * whatever visibility the layout gives it. The first four rows depend only on features; the
     * last five also need includeFeatureList.
     */
    private fun setupSubscriptionFeatures() {
        with(binding) {
            if (application.features.contains(R.string.full_access)) {
                fullAccess.visibility = View.VISIBLE
            }
            if (application.features.contains(R.string.Practice_problems)) {
                practiceProblems.visibility = View.VISIBLE
            }
            if (application.features.contains(R.string.AI_help)) {
                aiHelp.visibility = View.VISIBLE
            }
            if (application.features.contains(R.string.access_from_any_device)) {
                accessFromAnyDevice.visibility = View.VISIBLE
            }

            if (includeFeatureList) {
                if (application.features.contains(R.string.unlimited_practice)) {
                    unlimitedPractice.visibility = View.VISIBLE
                }
                if (application.features.contains(R.string.personalized_practice_problems)) {
                    personalizedPracticeProblems.visibility = View.VISIBLE
                }
                if (application.features.contains(R.string.interactive_hints)) {
                    interactiveHints.visibility = View.VISIBLE
                }
                if (application.features.contains(R.string.immediate_feedback)) {
                    immediateFeedback.visibility = View.VISIBLE
                }
                if (application.features.contains(R.string.quizzes)) {
                    quizzes.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Builds the plan cards from the loaded products. It picks the products to show, sizes
     * selectionBox, then inflates one card per product with price, savings and ribbon. Finally it
     * stores the holders, refreshes notices and selection, and hides the spinner. It must run
     * after refreshProductData completes, because everything comes from availableProducts.
     */
    @SuppressLint("SetTextI18n")
    private fun setupSubscriptionSelections() {
        val products = billingManager.availableProducts
        val products1 = hashMapOf<String, BillingManager.SubscriptionProduct>()
        // Every priced tier-1 product is taken, and any one of them switches the whole screen to
        // Option2.
        for ((key, value) in products) {
            if (value.price != null && value.isTier1Program) {
                products1[key] = value
                billingUiOption = BillingUi.Option2
            }
        }
        // Adds at most one priced non-tier-1 product for each of Yearly, SemiAnnually and Monthly,
        // and only when no tier-1 product already covers that duration. Among duplicates, the
        // winner depends on the map's iteration order. Other durations, such as Weekly, appear
        // only when they come from tier-1.
        for ((key, value) in products) {
            if (value.price != null && !value.isTier1Program) {
                if (value.duration == SubscriptionDuration.Yearly && products1.none { it.value.duration == SubscriptionDuration.Yearly }) {
                    products1[key] = value
                }
                if (value.duration == SubscriptionDuration.SemiAnnually && products1.none { it.value.duration == SubscriptionDuration.SemiAnnually }) {
                    products1[key] = value
                }
                if (value.duration == SubscriptionDuration.Monthly && products1.none { it.value.duration == SubscriptionDuration.Monthly }) {
                    products1[key] = value
                }
            }
        }
        // Fixes the box height in dp times density: 300 dp under Option2 and 240 dp otherwise,
        // e.g. 825 px and 660 px at density 2.75.
        val scale = this.resources.displayMetrics.density
        val selectionLayout = selectionBox.layoutParams
        if (billingUiOption == BillingUi.Option2) {
            val fourRowsHeight = (60 * 5) * scale
            selectionLayout.height = fourRowsHeight.toInt()
        } else {
            val threeRowsHeight = (60 * 4) * scale
            selectionLayout.height = threeRowsHeight.toInt()
        }
        selectionBox.layoutParams = selectionLayout

        // When a SemiAnnually card is present, cards are placed by vertical gravity below;
        // otherwise they all take START.
        val hasSemiAnnually = products1.any { it.value.duration == SubscriptionDuration.SemiAnnually }

        // Compared only against ru further down, to nudge the price text.
        val country = application.language.selectedLanguageFallingBackToSupportedLanguage(application.thisApplicationContext)

        // products1 is a HashMap, so cards are built and added in hash order. Each Yearly product
        // sets selectedSubscriptionKey, so with several Yearly cards the last one built is
        // preselected; with none, the key keeps its previous value.
        selectionViewHolders = products1.map { (key, product) ->
            var isBestValue = false // yearly plan
            if (product.duration == SubscriptionDuration.Yearly) {
                selectedSubscriptionKey = key
                isBestValue = true
            }

            // Inflated with featuresBox as parent only for layout params; the card is attached to
            // selectionBox further down.
            val selectionLayoutResId = if (billingUiOption == BillingUi.Option2) R.layout.subscribe_select_button_normal_2024_c else R.layout.subscribe_select_button_normal_2024
            val onSelectionLayout = layoutInflater.inflate(selectionLayoutResId, featuresBox, false) as ViewGroup
            onSelectionLayout.setBackgroundResource(R.drawable.subscription_selection_button_normal_2024_b)

            val bestValueText =  onSelectionLayout.findViewById<TextView>(R.id.best_value_text)
            val bestValueTextLayoutParams = bestValueText.layoutParams as LinearLayout.LayoutParams
            bestValueTextLayoutParams.gravity = Gravity.END
            bestValueText.layoutParams = bestValueTextLayoutParams
            bestValueText.setBackgroundResource(R.drawable.rounded_corners_3_subscription_2024_b)
            val durationText = onSelectionLayout.findViewById<TextView>(R.id.duration_text)
            val priceText = onSelectionLayout.findViewById<TextView>(R.id.price_text)
            val clickable = onSelectionLayout.findViewById<View>(R.id.main)
            val best_value_ribbon = onSelectionLayout.findViewById<LinearLayout>(R.id.best_value_ribbon)

            // On cards that are not the best value, the ribbon is INVISIBLE so it keeps its space,
            // while the text is GONE.
            best_value_ribbon.visibility = if (isBestValue) View.VISIBLE else View.INVISIBLE
            bestValueText.visibility = if (isBestValue) View.VISIBLE else View.GONE

            var savingsPercentage = onSelectionLayout.findViewById<TextView>(R.id.savings_percentage)
            // Option1 uses price_per_month_text. Option2 uses price_per_month1 and, for a
            // SemiAnnually card, also shows the ribbon and swaps savingsPercentage to the
            // savings_percentage1 view, so the savings text below is written there.
            val pricePerMonthText = when (billingUiOption) {
                BillingUi.Option1 -> {
                    onSelectionLayout.findViewById<TextView>(R.id.price_per_month_text)
                }
                else -> {
                    if (product.duration == SubscriptionDuration.SemiAnnually) {
                        best_value_ribbon.visibility = View.VISIBLE
                        savingsPercentage = onSelectionLayout.findViewById<TextView>(R.id.savings_percentage1)
                        savingsPercentage.visibility = View.VISIBLE
                    }
                    onSelectionLayout.findViewById<TextView>(R.id.price_per_month1)
                }
            }

            val pricingPhase = product.productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
            // Reads the price of the last pricing phase. The success handler reads index 0 instead.
            // If any link in the chain is null, the result is 0, and getSavingsString then works from
            // a zero price or a zero baseline.
            val onePricingPhase = pricingPhase?.get(pricingPhase.size - 1)?.priceAmountMicros ?: 0L

            // Savings are measured against a weekly plan when one is shown, otherwise against the
            // monthly plan. With a weekly price of 2,000,000 micros, the monthly baseline is
            // 2,000,000 × 4.3 = 8,600,000, so a monthly price of 6,000,000 gives floor(2.6 × 20 /
            // 8.6) = 6, shown as 30%. The yearly baseline is 104,000,000.
            val anyWeekly = products1.any { it.value.duration == SubscriptionDuration.Weekly }
            if (anyWeekly) {
                // Only the first weekly product found serves as the baseline; if it has no pricing
                // data, the baseline is 0 and getSavingsString reports 0.
                val weeklyProduct = products1.values.firstOrNull { it.duration == SubscriptionDuration.Weekly }
                val weeklyPricingPhase = weeklyProduct?.productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                val weeklyPrice = weeklyPricingPhase?.get(weeklyPricingPhase.size - 1)?.priceAmountMicros ?: 0L

                val weeksInAMonth = 4.3
                val weeksInYear = 52

                // In this branch, SemiAnnually cards get no savings update and keep what the
                // layout shows.
                when (product.duration) {
                    SubscriptionDuration.Weekly -> {
                        savingsPercentage.visibility = View.INVISIBLE
                    }
                    SubscriptionDuration.Monthly -> {
                        savingsPercentage.visibility = View.VISIBLE
                        savingsPercentage.text = getSavingsString(onePricingPhase, (weeklyPrice * weeksInAMonth).toLong())
                    }
                    SubscriptionDuration.Yearly -> {
                        savingsPercentage.visibility = View.VISIBLE
                        savingsPercentage.text = getSavingsString(onePricingPhase, weeklyPrice * weeksInYear)
                    }
                    else -> {
                        // do nothing
                    }
                }
            } else {
                // With a monthly price of 10,000,000 micros, yearPrice is 120,000,000, so a yearly
                // price of 60,000,000 shows 50%. threeMonthPrice is 60,000,000, so a semi-annual
                // price of 45,000,000 shows 25%.
                val monthlyProduct = products1.values.firstOrNull { it.duration == SubscriptionDuration.Monthly }

                val pricingPhaseLocal = monthlyProduct?.productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                val onePricingPhaseLocal = pricingPhaseLocal?.get(pricingPhaseLocal.size - 1)?.priceAmountMicros ?: 0L

                val monthsInYear = 12
                val monthsInSixMonths = 6
                val yearPrice = onePricingPhaseLocal * monthsInYear
                val threeMonthPrice = onePricingPhaseLocal * monthsInSixMonths

                // A monthly plan has nothing to compare against itself, so its savings label is
                // hidden.
                when (product.duration) {
                    SubscriptionDuration.Monthly -> {
                        savingsPercentage.visibility = View.INVISIBLE
                    }
                    SubscriptionDuration.Yearly -> {
                        savingsPercentage.visibility = View.VISIBLE
                        savingsPercentage.text = getSavingsString(onePricingPhase, yearPrice)
                    }
                    SubscriptionDuration.SemiAnnually -> {
                        savingsPercentage.visibility = View.VISIBLE
                        savingsPercentage.text = getSavingsString(onePricingPhase, threeMonthPrice)
                    }
                    else -> {}
                }
            }

            // The margin is changed on the params object the price layout already holds, before
            // the card is added to selectionBox.
            if (country == "ru") {
                val localLayout = onSelectionLayout.findViewById<View>(R.id.price_text_layout)
                val layoutParams = localLayout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = (2 * this.resources.displayMetrics.density).toInt()
            }

            durationText.text = product.getDurationString(this)
            priceText.text = product.price
            // Divisor that turns the full price into a per-month amount: 12 for Yearly, 6 for
            // SemiAnnually, and 1 for everything else, including Weekly.
            val priceMultiplier = when (product.duration) {
                SubscriptionDuration.Yearly -> 12
                SubscriptionDuration.SemiAnnually -> 6
                else -> 1
            }

            // Formatted with Locale.US so the decimal separator is always a dot. A priceAmount of
            // 59.99 on a Yearly card gives 4.999…, printed as 5.00. Null when the product has no
            // priceAmount.
            val priceAmount = product.priceAmount?.let { "%.2f".format(Locale.US, (it / priceMultiplier)) }
            // Strips digits, dots, commas and the Arabic thousands separator from the display
            // price, leaving the currency marks. "$59.99" becomes "$", which is then prefixed to
            // priceAmount to give "$5.00".
            val productPriceNoDigits: String? = product.price?.replace("[\\d.,٬]".toRegex(), "")

            pricePerMonthText?.text = getString(R.string.price_per_month_in_brackets1, productPriceNoDigits + priceAmount)

            if (billingUiOption == BillingUi.Option1) {
                priceText.typeface = ResourcesCompat.getFont(application.thisApplicationContext, R.font.ubuntu_bold)
            }

            // Option2 replaces the price text with a billed-per-period sentence and shows the bare
            // per-month figure instead of the bracketed one set above.
            if (billingUiOption == BillingUi.Option2) {
                val durationTextLocal =  when(product.duration) {
                    SubscriptionDuration.Yearly -> getString(R.string.annually)
                    SubscriptionDuration.SemiAnnually -> getString(R.string.semi_annually)
                    else -> product.getDurationString(this)
                }

                val billedResId = when (product.duration) {
                    SubscriptionDuration.Yearly -> R.string.price_billed_annual
                    SubscriptionDuration.SemiAnnually -> R.string.price_billed_semi_annual
                    else -> R.string.price_billed_monthly
                }
                priceText.text = getString(billedResId, product.price, durationTextLocal)
                pricePerMonthText?.text = productPriceNoDigits + priceAmount
            }

            // The trial text and trial period are captured here at build time; refreshSelection
            // reads the trial text from the holder, not from the product.
            val holder = SelectionViewHolder(
                key,
                clickable,
                product.duration,
                durationText,
                priceText,
                bestValueText,
                product.getTrialDisplayString(this),
                product.getTrialPeriod(this),
                savingsPercentage,
                pricePerMonthText,
            )
            clickable.tag = holder

            // With a SemiAnnually card present, Yearly is centered, SemiAnnually sits at the
            // bottom and the others at the top, giving separate positions in the fixed-height box;
            // otherwise every card uses START.
            val gravity = if (products1.isNotEmpty() && hasSemiAnnually) {
                when (product.duration) {
                    SubscriptionDuration.Yearly -> Gravity.CENTER
                    SubscriptionDuration.SemiAnnually -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    else -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }
            } else {
                Gravity.START
            }
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity)
            selectionBox.addView(onSelectionLayout, layoutParams)
            // A tap logs a BrowseSubscription funnel event when the card has a duration. It then
            // updates the key before refreshing, because both refresh methods read
            // selectedSubscriptionKey.
            clickable.setOnClickListener {
                val trialText = billingManager.freeTrialExtra?.let { "\t$it" }
                holder.duration?.let { subselectedDuration ->
                    val displayType = RegistrationFunnelEvents.BrowseSubscription(subselectedDuration)
                    application.networkClient.logRegistrationFunnelAction(
                        displayType,
                        purchasePath,
                        purchaseReason,
                        purchaseSubject,
                        purchaseTopic,
                        purchaseSubTopic,
                        billingManager.freeTrialExtra
                    )
                }
                selectedSubscriptionKey = key
                refreshNoticeLines()
                refreshSelection()
            }
            Pair(key, holder)
        }.toMap()

        // The price code is written once here; refreshNoticeLines only toggles whether it is
        // shown.
        priceCodeNotification.text = getString(R.string.price_code_notification, billingManager.priceCode)
        // Applies the preselected key to the notices and cards, then hides the spinner, whose
        // empty click listener had been absorbing taps.
        refreshNoticeLines()
        refreshSelection()
        loadingSpinner.visibility = View.GONE
    }


    /**
     * Starts a purchase for the selected card and returns silently if no card matches the key. It
     * logs subscribe_clicked and a SubscribeClicked funnel event, shows the spinner to block
     * further taps, and passes a new BillingListener. The spinner stays up until the listener's
     * failure hides it or success finishes the activity.
     */
    private fun subscribeClick() {
        val selectedHolder = selectionViewHolders[selectedSubscriptionKey] ?: return

        val analyticsEvent = HashMap<String, String>()
        analyticsEvent["reason"] = purchaseReason
        analyticsEvent["type"] = selectedHolder.duration?.name ?: ""
        application.firebase.firebaseEvent("subscribe_clicked", analyticsEvent)

        loadingSpinner.visibility = View.VISIBLE
        val subscriptionId = selectedHolder.productId
        val product = billingManager.availableProducts[subscriptionId]
        // If the product is no longer in availableProducts, the funnel event falls back to Yearly.
        val logActivity = RegistrationFunnelEvents.SubscribeClicked((product?.duration ?: SubscriptionDuration.Yearly))
        application.networkClient.logRegistrationFunnelAction(logActivity, purchasePath, purchaseReason, purchaseSubject, purchaseTopic, purchaseSubTopic, billingManager.freeTrialExtra)

        val billingListener =
            BillingListener(this, application, subscriptionId)

        billingManager.purchaseSubscription(
            subscriptionId,
            this,
            purchaseReason,
            billingListener,
            purchasePath,
            purchaseSubject,
            purchaseTopic,
            purchaseSubTopic,
        )
    }


    /**
     * Receives the purchase outcome. The activity is held only weakly, so a pending purchase does
     * not keep a destroyed screen alive; each callback first checks that the reference and the
     * selected card still exist.
     */
    class BillingListener(upgradeActivity: UpgradeActivity2021, private var application: IApplication, private var productId: String
    ) : IBillingManager.IFinishedPurchaseListener {

        val ref: WeakReference<UpgradeActivity2021> = WeakReference(upgradeActivity)
        /**
         * Posts to the UI thread, then reads the reference again there, in case the activity was
         * collected in between. showMessage chooses between subscribe_error with a toast of reason
         * and a silent subscribe_cancelled_2; both paths hide the spinner.
         */
        override fun failure(reason: String, showMessage: Boolean) {
            ref.get()?.runOnUiThread {
                ref.get()?.apply {
                    val selectedHolder = selectionViewHolders[selectedSubscriptionKey]
                                         ?: return@runOnUiThread

                    val analyticsEvent =  HashMap<String, String>()
                    analyticsEvent["reason"] = purchaseReason
                    analyticsEvent["type"] = selectedHolder.duration?.name ?: ""
                    if (showMessage) {
                        this@BillingListener.application.firebase.firebaseEvent("subscribe_error", analyticsEvent)
                        Toast.makeText(this, reason, Toast.LENGTH_LONG).show()
                    } else {
                        this@BillingListener.application.firebase.firebaseEvent("subscribe_cancelled_2", analyticsEvent)
                    }

                    loadingSpinner.visibility = View.GONE
                }
            }
        }

        /**
         * Runs on whichever thread calls it, without posting to the UI thread. It logs
         * subscribe_complete with the first-phase price, currency code, reason and duration, then
         * either offers email association or closes the screen.
         */
        override fun success(showAssociatePrompt: Boolean) {
            ref.get()?.apply {
                val selectedHolder = selectionViewHolders[selectedSubscriptionKey]
                                         ?: return

                // price of the first pricing phase, converted from micros
                fun getMicrosPrice(): Double {
                    val product = billingManager.availableProducts[productId]
                    val microsPrice = product?.productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros
                    // Converts micros to currency units, so 4,990,000 becomes 4.99; a missing
                    // product or phase gives 0.0.
                    return microsPrice?.let { it / 1_000_000.toDouble() } ?: 0.toDouble()
                }

                val analyticsEvent =  HashMap<String, String>()
                analyticsEvent["value"] = "" + getMicrosPrice()
                analyticsEvent["currency"] = billingManager.priceCode
                analyticsEvent["reason"] = purchaseReason
                analyticsEvent["items"] = selectedHolder.duration?.name ?: ""
                this@BillingListener.application.firebase.firebaseEvent("subscribe_complete", analyticsEvent)

                // One prompt callback only closes the screen. The other logs nothing further,
                // opens the login screen with the CLEAR_TOP and NEW_TASK flags, passing the
                // purchase context, and then closes this one.
                if (showAssociatePrompt) {
                    val networkClient = this@BillingListener.application.networkClient
                    networkClient.detailedLog(LogActivityTypes.Registration, "AssociateNowPrompt", purchaseReason);
                    showPrompt(
                        getString(R.string.associate_email_offer),
                        getString(R.string.yes_associate),
                        R.string.skip,
                        { finish() },
                        {
                            val intent = LoginActivity2021.getLoginIntent("AssociateNowPrompt", this, false, false, purchasePath, purchaseSubject, purchaseTopic, purchaseSubTopic)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            this.startActivity(intent)
                            finish()
                        })
                }
                else {
                    finish()
                }
            }
        }
    }
}
