/*
 * Builds the subscription upsell screen from intent extras: an optional title, a reason used for
 * the sign-up action, and topic, subtopic, subject and path values stored in fields. It fills a
 * container with a fixed list of feature lines and wires the sign-up button to ClickHandler with
 * the reason. The cancel and close buttons both just finish the activity.
 */
package com.dralaro.practice.activities

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.dispatch3.TaskRunnable
import app.practice.ui.ClickHandler
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.billing.IBillingManager
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class PracticeSubscriptionActivity : LanguageSensitiveActivity() {
    lateinit var iApplication: IApplication
    lateinit var featureContainer: ViewGroup
    lateinit var billingManager: IBillingManager
    var secondaryText: TextView? = null
    var topic: String? = null
    var subtopic: String? = null
    var path: List<String> = emptyList()
    var subject: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)

        applySystemWindowInsetsToMargin(findViewById<View>(R.id.mainLayout), window, getColor(R.color.subscription_background))
        // A missing reason becomes "(N/A)", so the sign-up handler always receives a non-null
        // string.
        val subscriptionReason = intent.getStringExtra("REASON") ?: "(N/A)"

        val subscriptionText = intent.getStringExtra("TITLE")

        topic = intent.extras?.getString("TOPIC")
        subtopic = intent.extras?.getString("SUBTOPIC")
        subject = intent.extras?.getString("SUBJECT")
        // A missing PATH array leaves path as an empty list, never null.
        val tempPath = intent.extras?.getStringArray("PATH")
        if (tempPath != null) {
            path = tempPath.toList()
        } else {
            path = emptyList()
        }

        val primaryText = findViewById<TextView>(R.id.primaryText)
        secondaryText = findViewById(R.id.secondaryText)

        iApplication = getApplication() as IApplication
        billingManager = iApplication.billingManager

        // onCreate already runs on the UI thread, so runOnUiThread executes this runnable
        // immediately. It therefore runs before the title is set and before featureContainer is
        // assigned below.
        runOnUiThread(TaskRunnable(20, this))

        // Without a TITLE extra, the primary text keeps its value from the layout.
        subscriptionText?.let {
            primaryText.text = it
        }

        featureContainer = findViewById(R.id.featureContainer)

        listOf(R.string.feature_full_solutions, R.string.feature_step_by_step,
            R.string.feature_studying_membership, R.string.feature_practice_membership,
            R.string.feature_written_solutions, R.string.feature_quiz_history,
            R.string.feature_no_ads, R.string.feature_videos,
            R.string.feature_help_classmates).forEach { featureText ->
            val inflater = layoutInflater
            // Inflating with attachToRoot false returns the row itself, so it can be styled before
            // it is added to the container.
            val view = inflater.inflate(R.layout.feature_text_item, featureContainer, false)  as TextView
            // getDimension returns pixels, so the size is applied in PX units to avoid scaling it
            // a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.featureTextSizeForGrid))
            view.setText(featureText)
            featureContainer.addView(view)
        }

        val signupButton: Button = findViewById(R.id.signup_btn)

        signupButton.setOnClickListener(
            ClickHandler(0, this, subscriptionReason)
        )

        val cancelButton: Button = findViewById(R.id.cancel_btn)

        cancelButton.setOnClickListener {
            finish()
        }

        val closeButton: ImageView = findViewById(R.id.closeImage)
        closeButton.setOnClickListener {
            finish()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
