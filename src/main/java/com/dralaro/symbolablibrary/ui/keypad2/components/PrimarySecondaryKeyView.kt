/*
 * A FrameLayout keypad key that shows either a main image or centered text, with an optional row
 * of small secondary icons in the top-end corner, and reports taps to the listener set through
 * setConcreteListener. onTouchEvent sends down, move and up events to private handlers.
 * ACTION_DOWN posts the long-press runnable, which then does one of three things: taps at once
 * when longPressClicks is set, opens the popup panel, or, for Backspace, MoveLeft and MoveRight,
 * starts a background loop that posts repeated taps. The flags isLongPress, ignoreActionUp,
 * isContinueLongPress and continueLongPressCounter are shared by these paths. On release the key
 * taps once, picks the popup item under the finger, or does nothing.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Command
import com.dralaro.symbolablibrary.ui.keypad2.IKeypadAtom
import com.dralaro.symbolablibrary.ui.keypad2.ImageMargins
import com.dralaro.symbolablibrary.ui.keypad2.KeypadState
import com.dralaro.symbolablibrary.ui.keypad2.KeypadViewExtensions
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.exhaustive
import com.dralaro.symbolablibrary.utils.Haptics
import java.util.concurrent.Executors

/**
 * A keypad cell that contains a primary image, optionally many secondaries, and supports long-touch behavior.
 * */
@SuppressLint("ViewConstructor")
class PrimarySecondaryKeyView @JvmOverloads constructor(
    context: Context,
    private val ratio: Ratio = Ratio.Square,
    margins: ImageMargins,
    private val longPressClicks: Boolean,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), IKeypadAtom {
    /**
     * Keypad code that works through IKeypadAtom gets this key itself as the View to lay out.
     */
    override val concreteView: View
        get() = this

    companion object {
        /**
         * Zero delay: the long-press runnable posted on ACTION_DOWN runs on the next pass of the
         * main looper rather than after a hold, so long-press handling starts right after the down
         * event is handled.
         */
        private const val LONG_PRESS_TIMEOUT: Long = 0
        private const val TAG = "ButtonWithSecondaries"
        /**
         * Milliseconds between repeated taps posted by repeatPress while a repeatable key stays
         * down.
         */
        const val LOGE_PRESS_INTERVAL: Long = 250
        /**
         * Milliseconds repeatPress waits before its first repeated tap. With the 250 ms interval,
         * holding Backspace for 1.1 s gives the tap on down plus repeats at 500, 750 and 1000 ms,
         * four taps in all.
         */
        const val LOGE_PRESS_FIRST_TIME_INTERVAL: Long = 500

        /** The long-press runnable (PrimarySecondaryKeyRunnable 0). */
        @JvmStatic
        fun performPendingAction(view: PrimarySecondaryKeyView) {
            // isLongPress is cleared here and on any action other than down, move or up, so the
            // long-press body runs at most once per press and not after a cancel.
            if (view.isLongPress) {
                view.keyLongPressed()
                view.isLongPress = false
            }
        }

        /** One repeated tap of a held key (PrimarySecondaryKeyRunnable 1). */
        @JvmStatic
        fun performPendingUpdate(view: PrimarySecondaryKeyView) {
            // Runs on the main thread, posted there through the main executor by the loop in
            // repeatPress.
            view.triggerKeyTapped()
        }
    }

    private val haptics: Haptics
    private var keypadPopupPanel: KeypadPopupPanel? = null
    private val longPress: Runnable
    private val mainImageView: ImageView
    private val mainTextView: TextView
    /**
     * Last raw screen x of the touch, handed to the popup when it opens.
     */
    private var currentXPos = 0
    private var listener: IConcreteKeyPressListener? = null
    private var isLongPress = false
    /**
     * Set when the release must not tap: after a longPressClicks tap, or when the finger slid off
     * a key that has no long press.
     */
    private var ignoreActionUp = false
    /**
     * Read by the repeat thread; its loop keeps posting taps only while this is true.
     */
    private var isContinueLongPress = false
    /**
     * Bumped on every down, up and other action. A repeat loop that took an older value therefore
     * stops, even if a new press has set isContinueLongPress back to true.
     */
    private var continueLongPressCounter = 0
    /**
     * Taps the popup item under the given x. If no item is there, the popup is still dismissed,
     * without a tap.
     */
    private fun finishPopup(currentXPos: Int) {
        keypadPopupPanel?.getCurrentItem(currentXPos)?.keypadAtom?.triggerKeyTapped()
        dismissPopupPanel()
    }

    /**
     * Keys that allow long press keep tracking the finger on move instead of letting the base View
     * cancel the press.
     */
    private val allowsLongPress: Boolean
        get() = keypadPopupPanel != null || longPressClicks

    private val isShowingPopup: Boolean
        get() = keypadPopupPanel?.isShowing ?: false

    /**
     * Only keys whose tap action is a Backspace, MoveLeft or MoveRight command repeat while held.
     * Any other action, or no listener at all, gives false.
     */
    private val isLongPressRepeatable: Boolean
        get() {
            val tap = listener?.tapAction
            val action = tap as? TapAction.PerformCommand
            return action?.command == Command.Backspace || action?.command == Command.MoveLeft || action?.command == Command.MoveRight
        }

    /**
     * Run from the long-press runnable. repeatPress does nothing for keys that do not repeat.
     */
    private fun keyLongPressed() {
        repeatPress()
        // Taps at once and marks the coming ACTION_UP as ignored, so the press does not tap twice.
        if (longPressClicks) {
            listener?.keyTapped()
            ignoreActionUp = true
        } else {
            // Otherwise opens the popup at the current x and keeps the key pressed. Nothing
            // happens when there is no panel or the parent is not a View.
            keypadPopupPanel?.let { panel ->
                isPressed = true
                (parent as? View)?.let { parentView ->
                    panel.showKeyPopup(context, this@PrimarySecondaryKeyView, parentView, currentXPos)
                    haptics.longVibrate()
                }
            }
        }
    }

    /**
     * Resets the per-press state before posting the long-press runnable. setContinueLongPress
     * bumps the counter, so any repeat loop left from an earlier press stops.
     */
    private fun onActionDown(currentXPos: Int) {
        ignoreActionUp = false
        isPressed = true
        isLongPress = true
        setContinueLongPress(true)
        this.currentXPos = currentXPos
        handler?.postDelayed(longPress, LONG_PRESS_TIMEOUT)
        // Repeatable keys tap on down, and onActionUp then skips its tap, so a short press still
        // counts once.
        if (isLongPressRepeatable) {
            triggerKeyTapped()
        }
    }

    /**
     * Keeps currentXPos current, so a popup opened later starts at the finger's latest x.
     */
    private fun onActionScroll(currentXPos: Int) {
        this.currentXPos = currentXPos
        keypadPopupPanel?.updateTouchPosition(currentXPos)
    }

    /**
     * Stops any repeat loop first. The release then only unpresses the key (when ignored), picks
     * the popup item under x, or taps once for keys that do not repeat.
     */
    private fun onActionUp(currentXPos: Int) {
        setContinueLongPress(false)
        if (ignoreActionUp) {
            isPressed = false
            return
        }
        if (isShowingPopup) {
            finishPopup(currentXPos)
        } else {
            isPressed = false
            if (!isLongPressRepeatable) {
                triggerKeyTapped()
            }
        }
    }

    /**
     * Starts a fresh single-thread executor on each call. Calling shutdown right after execute
     * lets the one submitted task finish and then ends the thread.
     */
    fun repeatPress() {
        if (isLongPressRepeatable) {
            val executor = ContextCompat.getMainExecutor(context)
            val repeatExecutor = Executors.newSingleThreadScheduledExecutor()
            repeatExecutor.execute {
                // The snapshot ties this loop to the press that started it: any later
                // setContinueLongPress changes the counter and ends the loop.
                var counter = continueLongPressCounter //should not increment during this run
                Thread.sleep(LOGE_PRESS_FIRST_TIME_INTERVAL)
                while (isContinueLongPress && counter == continueLongPressCounter) {
                    // Taps are posted to the main thread, where performPendingUpdate calls
                    // triggerKeyTapped.
                    executor.execute(PrimarySecondaryKeyRunnable(this, 1))
                    Thread.sleep(LOGE_PRESS_INTERVAL)
                }
            }
            repeatExecutor.shutdown()
        }
    }

    /**
     * Every call bumps the counter, even when the flag value stays the same.
     */
    private fun setContinueLongPress(isContinueLongPress: Boolean) {
        continueLongPressCounter++
        this.isContinueLongPress = isContinueLongPress
    }

    /**
     * Also clears the pressed look that keyLongPressed set while the popup was open.
     */
    override fun dismissPopupPanel() {
        keypadPopupPanel?.dismiss()
        isPressed = false
    }

    /**
     * The size follows the ratio: measureSpecsForRatio returns a width and height spec pair that
     * replaces the specs from the parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredDimensions = KeypadViewExtensions.run { measureSpecsForRatio(ratio, widthMeasureSpec, heightMeasureSpec) }
        super.onMeasure(measuredDimensions.first, measuredDimensions.second)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (event == null) {
            super.onTouchEvent(event)
        } else {
            // Screen x rather than view-local x is what onActionScroll, the popup and finishPopup
            // all receive.
            val x = event.rawX.toInt()
            val result = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    onActionDown(x)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // With long press allowed, moving away never cancels the press; only the
                    // tracked x changes.
                    if (allowsLongPress) {
                        onActionScroll(x)
                    } else {
                        // The base View clears the pressed state once the touch moves outside the
                        // key.
                        super.onTouchEvent(event)
                        if (!isPressed) {
                            // The touch left the key, so the following ACTION_UP is ignored
                            ignoreActionUp = true
                        }
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    onActionUp(x)
                    // Removed after onActionUp, so a long press that has not run yet cannot fire
                    // after release.
                    handler?.removeCallbacks(longPress)
                    true
                }
                else -> {
                    // Cancel and any other action end the press: no long press and no further
                    // repeats.
                    isLongPress = false
                    setContinueLongPress(false)
                    handler?.removeCallbacks(longPress)
                    super.onTouchEvent(event)
                }
            }

            result.exhaustive
        }
    }

    override fun setConcreteListener(listener: IConcreteKeyPressListener) {
        this.listener = listener
    }


    /**
     * Tints only the main image; text keys take their color from setPropertiesForTextButton.
     */
    fun setForegroundTintColorStateList(foregroundTintColorStateList: ColorStateList?) {
        mainImageView.imageTintList = foregroundTintColorStateList
    }

    /**
     * The text a text key shows.
     */
    var text: CharSequence
        get() = mainTextView.text
        set(value) {
            mainTextView.text = value
        }

    /**
     * Switches the key to image mode. setPropertiesForTextButton switches it back, so only one of
     * image and text is shown.
     */
    fun setMainDrawable(mainDrawableId: Int) {
        mainImageView.setImageDrawable(context.getDrawable(mainDrawableId))
        mainImageView.visibility = View.VISIBLE
        mainTextView.visibility = View.GONE
    }

    override fun setPopupPanel(keypadPopupPanel: KeypadPopupPanel?) {
        this.keypadPopupPanel = keypadPopupPanel
    }

    /**
     * textSize is in scaled pixels, the unit TextView.setTextSize(Float) uses.
     */
    fun setPropertiesForTextButton(
        text: String,
        textSize: Float,
        colorStateList: ColorStateList?,
        typeface: Typeface?
    ) {
        mainTextView.visibility = View.VISIBLE
        mainImageView.visibility = View.GONE
        mainTextView.text = text
        mainTextView.textSize = textSize
        mainTextView.setTextColor(colorStateList)
        mainTextView.typeface = typeface
        mainTextView.gravity = Gravity.CENTER
    }

    /**
     *
     * @param secondaryImages is the secondary images associated with this key
     * @param secondaryForeground is a ColorStateList for the foreground color of the secondary images
     * @param shouldHintPopupPanelPresence is whether we should show an expand indication on this button hinting at the presence of a popup panel
     */
    fun setSecondaryDrawables(secondaryImages: List<Int>, secondaryForeground: ColorStateList?, shouldHintPopupPanelPresence: Boolean) {
        // Nothing to show, so no row is added.
        if (secondaryImages.isEmpty() && !shouldHintPopupPanelPresence) {
            return
        }

        // Each call that gets past the check adds another row; earlier rows stay.
        val layout = LinearLayout(context, attrs, defStyleAttr).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        // A fixed-height row pinned to the top-end corner, with top and end margins.
        val secondaryLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            resources.getDimensionPixelSize(R.dimen.keypad2_secondary_image_list_height)
        ).apply {
            gravity = Gravity.END
            this.setMargins(
                0,
                resources.getDimensionPixelSize(R.dimen.keypad2_secondary_image_list_margin_top),
                resources.getDimensionPixelSize(R.dimen.keypad2_secondary_image_list_margin_end),
                0
            )
        }

        layout.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addView(layout, secondaryLayoutParams)

        // With the hint flag set, the row holds only the expand indication and secondaryImages are
        // not shown.
        val imagesToProcess = if (shouldHintPopupPanelPresence) {
            listOf(R.drawable.icons_secondary_keys_expand_indication)
        } else {
            secondaryImages.toList()
        }

        imagesToProcess.forEach { secondaryImage ->
            val drawable: Drawable? = context.getDrawable(secondaryImage)
            val imageView = ImageView(context, attrs, defStyleAttr).apply {
                setImageDrawable(drawable)
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER

                // The hint is tinted from a fixed color resource; secondaryForeground is used only
                // for real secondary images.
                imageTintList = if (shouldHintPopupPanelPresence) {
                    ContextCompat.getColorStateList(context, R.color.keypad_secondary_foreground_always_red)
                } else {
                    secondaryForeground
                }
            }

            // Comma images get a fixed width and height; every other image wraps its width and
            // fills the row's height.
            if (secondaryImage == R.drawable.icons_main_keys_comma) {
                // Add space below the comma so it sits in the center of the key
                val commaHackLayoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.keypad2_comma_hack_width),
                    resources.getDimensionPixelSize(R.dimen.keypad2_comma_hack_height)
                ).apply {
                    this.bottomMargin = resources.getDimensionPixelSize(R.dimen.keypad2_comma_hack_bottom_margin)
                }

                layout.addView(imageView, commaHackLayoutParams)
            } else {
                val linearLayoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )
                layout.addView(imageView, linearLayoutParams)
            }
        }
    }


    /**
     * Same effect as setting text; the image or text mode and visibility stay as they are.
     */
    fun setText(text: String) {
        mainTextView.text = text
    }

    /**
     * Returns Unit whether or not a listener is set, so taps before setConcreteListener are
     * dropped.
     */
    override fun triggerKeyTapped() = listener?.let { listener ->
        listener.keyTapped()
    } ?: Unit

    override fun updatePopupPanel(state: KeypadState) {
        keypadPopupPanel?.updateAccordingToState(state)
    }

    /**
     * Adds a full-height strip, as wide as the hairline dimen, at the start edge; separatorResId
     * is a color resource. It is added after the other children, so it draws above them.
     */
    fun addLeftSideDividerInView(separatorResId: Int) {
        // Create the new View
        val hairlineView = View(context)
        hairlineView.setBackgroundColor(context.getColor(separatorResId))

        val hairlineWidth =
            resources.getDimensionPixelSize(R.dimen.keypad2_hairline_divider_width)
        // Create LayoutParams and set the gravity to start
        val layoutParams = LayoutParams(
            hairlineWidth,
            LayoutParams.MATCH_PARENT,
            Gravity.START
        )

        // Add the new View to the layout with the specified LayoutParams
        this.addView(hairlineView, layoutParams)
    }

    /**
     * Builds the children in order: the padded image frame, then the text view, so text draws
     * above the image. Secondary rows and dividers added later draw above both.
     */
    init {
        haptics = Haptics(context)
        longPress = PrimarySecondaryKeyRunnable(this, 0)
        mainImageView = ImageView(context, attrs, defStyleAttr)
        mainTextView = TextView(context, attrs, defStyleAttr)
        isFocusable = true
        isClickable = true

        val imageLayout = FrameLayout(context, attrs, defStyleAttr)
        // Applying paddings to image layouts
        val top: Int
        val bottom: Int
        // LetterKey keys get no vertical padding whatever the margins are; other ratios take top
        // and bottom padding from the margins value.
        when (ratio) {
            Ratio.LetterKey -> {
                top = 0
                bottom = 0
            }
            else -> {
                when (margins) {
                    ImageMargins.ExtraLarge -> {
                        top = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_bottom_margin_extra_large)
                        bottom = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_bottom_margin_extra_large)
                    }
                    ImageMargins.Large -> {
                        top = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_margin)
                        bottom = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_bottom_margin)
                    }
                    ImageMargins.Small -> {
                        top = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_bottom_margin_for_unbounded)
                        bottom = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_bottom_margin_for_unbounded)
                    }
                    ImageMargins.KeywordSelection -> {
                        top = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_margin_keyword_selection)
                        bottom = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_bottom_margin_keyword_selection)
                    }
                    ImageMargins.Fraction -> {
                        top = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_margin_fraction)
                        bottom = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_bottom_margin_fraction)
                    }
                    ImageMargins.Differentials -> {
                        top = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_top_margin_differentials)
                        bottom = resources.getDimensionPixelSize(R.dimen.keypad2_main_image_bottom_margin_differentials)
                    }
                }
            }
        }
        // Start and end padding are equal, with a separate dimen used only for keyword-selection
        // keys.
        val end: Int =
            resources.getDimensionPixelSize(
                when (margins) {
                    ImageMargins.KeywordSelection -> R.dimen.keypad2_main_image_start_end_margin_keyword_selection
                    else -> R.dimen.keypad2_main_image_start_end_margin
                }
            )

        val start = end

        imageLayout.setPadding(start, top, end, bottom)
        addView(
            imageLayout,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        mainImageView.scaleType = ImageView.ScaleType.FIT_CENTER

        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        // The image sits inside the padded frame. The text view is added to the key itself, so
        // this padding does not apply to text.
        imageLayout.addView(mainImageView, params)

        // Main Text View
        mainTextView.textAlignment = TEXT_ALIGNMENT_CENTER
        addView(mainTextView, params)
    }

}
