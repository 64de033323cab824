/*
 * Shows a full-screen prompt whose icon, message, title and button labels come from the PromptType
 * in the "PROMPT_TYPE" extra. Launching without a prompt type throws. The title includes the
 * subtopic's display name when both topic and subtopic keys resolve. Otherwise it is the plain
 * title. Button clicks go to PromptClickListener or FullScreenPromptClickListener with an index,
 * and finishWithResult returns a FullScreenPromptResultType to the caller. FinishSubTopic shows an
 * extra layout and a close icon, and the "FROM_PRACTICE" flag plays a confetti burst.
 */
package com.dralaro.practice.activities

import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.bundle.BundleSerializableReader
import app.practice.ui.FullScreenPromptClickListener
import app.practice.ui.PromptClickListener
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeTopic
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class FullScreenPromptActivity : LanguageSensitiveActivity() {

    companion object {
        const val NO_VALUE = 0
    }

    var topicId: String? = null
    var subTopicKey: String? = null
    var topic: PracticeTopic? = null

    /**
     * The activity's own launch intent is reused as the result data, so the extras it was started
     * with go back to the caller alongside "RESULT_KEY".
     */
    fun finishWithResult(value: FullScreenPromptResultType) {
        intent.putExtra("RESULT_KEY", value)
        setResult(RESULT_OK, intent)
        finish()
    }

    lateinit var burstView: KonfettiView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_prompt)

        val root = findViewById<View>(R.id.containerView)
        root.applySystemWindowInsetsToMargin(window)

        // API 33 and later read the extra through BundleSerializableReader; older versions use the
        // deprecated untyped getSerializableExtra.
        val serializable = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            BundleSerializableReader.readPromptType(intent)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("PROMPT_TYPE") as? PromptType
        }
        // The cast also rejects a serializable of another type, which then throws like a missing
        // one.
        val promptType = serializable as? PromptType
            ?: throw IllegalArgumentException("Missing prompt type!")

        findViewById<ImageView>(R.id.imageViewPromptTitle).setImageResource(promptType.iconRes)
        findViewById<TextView>(R.id.textViewDetailTitle).setText(promptType.messageRes)

        val topicName = findViewById<TextView>(R.id.textViewPromptTitle)

        intent.getStringExtra("subtopicId")
        subTopicKey = intent.getStringExtra(" SUBTOPIC_KEY")
        topicId = intent.getStringExtra(" TOPIC_ID")

        // Both keys are required; otherwise topic stays null. An unknown topic or subtopic key
        // also yields a null name, which falls back to the plain title below.
        val subTopicName = if (subTopicKey != null && topicId != null) {
            topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicId!!)
            topic?.subTopicByKey(subTopicKey!!)?.displayName(this)
        } else {
            null
        }

        val titleRes = promptType.titleRes
        if (subTopicName != null) {
            // The title string works as a format template. For example, a template "Finished %s"
            // with the name "Limits" gives "Finished Limits".
            val template = getString(titleRes)
            topicName.text = String.format(template, subTopicName)
        } else {
            topicName.setText(titleRes)
        }

        val primaryButton = findViewById<Button>(R.id.primaryButton)
        primaryButton.setText(promptType.confirmButtonRes)
        primaryButton.setOnClickListener(
            PromptClickListener(
                promptType,
                this,
                0
            )
        )

        val secondaryButton = findViewById<Button>(R.id.secondaryButton)
        secondaryButton.setText(promptType.secondaryButtonRes)
        secondaryButton.setOnClickListener(
            PromptClickListener(
                promptType,
                this,
                1
            )
        )

        val defaultButton = findViewById<Button>(R.id.defaultButton)
        val defaultText = promptType.tertiaryButtonRes
        // A tertiaryButtonRes of NO_VALUE (0) means no default button. Android resource ids are
        // never 0.
        if (defaultText != NO_VALUE) {
            defaultButton.visibility = View.VISIBLE
            defaultButton.setText(defaultText)
            defaultButton.setOnClickListener(
                FullScreenPromptClickListener(
                    this,
                    0
                )
            )
        } else {
            defaultButton.visibility = View.GONE
        }

        val not_predictive_button = findViewById<Button>(R.id.not_predictive_button)
        val close_icon_to_remove = findViewById<ImageView>(R.id.imageViewClose)

        // This branch runs after the default-button setup, so FinishSubTopic hides that button
        // even when a tertiary label is set.
        if (promptType == PromptType.FinishSubTopic) {
            findViewById<LinearLayout>(R.id.include_layout).visibility =
                View.VISIBLE
            close_icon_to_remove.visibility = View.VISIBLE
            defaultButton.visibility = View.GONE

            not_predictive_button.setOnClickListener(
                FullScreenPromptClickListener(
                    this,
                    1
                )
            )
            close_icon_to_remove.setOnClickListener(
                FullScreenPromptClickListener(
                    this,
                    2
                )
            )
        } else {
            not_predictive_button.visibility = View.GONE
        }

        val isConfetti = intent.getBooleanExtra("FROM_PRACTICE", false)
        burstView = findViewById(R.id.explode_burst_view)
        if (isConfetti) {
            val firstColor = applicationContext.getColor(R.color.green)
            val secordColor = applicationContext.getColor(R.color.yellow)
            burstView.setVisibility(View.VISIBLE)
            val size = Point()
            // On API 30 and later, screen size comes from a context for the default display, and a
            // null display throws at the !!. Older versions use the deprecated
            // defaultDisplay.getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(
                    Display.DEFAULT_DISPLAY
                )
                val displayContext = createDisplayContext(display!!)
                size.x = displayContext.resources.displayMetrics.widthPixels
                size.y = displayContext.resources.displayMetrics.heightPixels
            } else {
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getSize(size)
            }

            // Single burst of 100 particles in all directions from the top centre of the screen
            val particleSystem = ParticleSystem(burstView)
            particleSystem.addColors(secordColor, firstColor)
            particleSystem.setDirection(0.0, 359.0)
            particleSystem.setSpeed(7.0f, 12.0f)
            particleSystem.setFadeOutEnabled(true)
            // Each particle lives 2000 ms and fades out over that time.
            particleSystem.setTimeToLive(2000L)
            particleSystem.addShapes(Shape.Square, Shape.Circle)
            particleSystem.addSizes(Size(5, 1.0f), Size(7, 1.0f))
            // The origin sits at half the width and one seventh of the height. On a 1080×2340
            // screen that is x = 540 and y ≈ 334.29.
            particleSystem.setPosition(size.x / 2.0f, size.y / 7.0f)
            particleSystem.burst(100)
        }
    }
}
