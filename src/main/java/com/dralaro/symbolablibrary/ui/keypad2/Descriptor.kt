/*
 * Describes one keypad key through chained setters and turns it into a view in buildView. Each
 * setter returns the same Descriptor, so a key is configured in one expression. buildView then
 * reads those fields and picks a view class by whether an SVG is set and by the tap action kind.
 * It applies colors, text size and font derived from the theme, and sets the background last. When
 * asked, buildView also records Key actions in KeyLibrary, which stores a simplified clone made by
 * cloneForSecondaryList. Secondary keys are Descriptors too, and their SVGs feed the main key's
 * secondary drawables.
 */
package com.dralaro.symbolablibrary.ui.keypad2

import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.components.BottomBarSelectedButton
import com.dralaro.symbolablibrary.ui.keypad2.components.PrimarySecondaryKeyView
import com.dralaro.symbolablibrary.ui.keypad2.components.Spacer

/**
 * Only tapAction is fixed at construction; every other property starts at its default and is
 * changed through the chained setters below.
 */
class Descriptor(
    val tapAction: TapAction
) {
    /**
     * Defaults to 0 and can only be changed through the chained method of the same name.
     */
    var baseKeyIndexInSecondaries: Int = 0
        private set
    /**
     * When non-null, buildView takes the drawable branch whatever the tap action is, so a
     * Rotating, spacer or text action with an SVG is drawn as an image key.
     */
    var svgId: Int? = null
    /**
     * Cleared to null on clones made by cloneForSecondaryList.
     */
    var weight: Float? = null
        private set
    var theme = Theme.GrayBlack
        private set
    private var contentDescription: String? = null
    var secondaryKeys: List<Descriptor> = emptyList()
        private set
    /**
     * Excluded secondaries stay in secondaryKeys; only their SVG is left out of the parent's
     * secondary drawables. For Rotating parents, their tap actions are still copied into
     * rotatingTapActions.
     */
    var excludeFromSecondaryDrawables: Boolean = false
        private set
    var ratio: Ratio = Ratio.Square
        private set
    private var margins: ImageMargins = ImageMargins.Large
    /**
     * String resource id set by text(); on text keys it takes precedence over the text the tap
     * action would supply.
     */
    private var overrideDisplayStringResource: Int? = null
    /**
     * Forwarded to the key view as shouldHintPopupPanelPresence.
     */
    private var secondaryIndicator = false
    /**
     * Passed to every PrimarySecondaryKeyView this descriptor builds.
     */
    private var longPressClicks = false

    fun baseKeyIndexInSecondaries(baseKeyIndexInSecondaries: Int): Descriptor {
        this.baseKeyIndexInSecondaries = baseKeyIndexInSecondaries
        return this
    }

    /**
     * lightBackground only changes the background for the GrayBlack, GrayRed and LetterKey themes.
     * registerKey only has an effect when the tap action is a Key.
     */
    fun buildView(
        context: Context,
        lightBackground: Boolean,
        registerKey: Boolean
    ): IKeypadAtom {
        val view: View
        val atom: IKeypadAtom

        // KeyLibrary stores a GrayBlack clone of this descriptor under the action's string and
        // moveBack, and skips keys it considers invalid.
        if (registerKey && tapAction is TapAction.Key) {
            KeyLibrary.addKey(
                tapAction = tapAction,
                descriptor = this,
            )
        }

        // Copied into a local val so the null check smart-casts; svgId is a mutable property.
        val drawable = svgId
        @Suppress("LiftReturnOrAssignment")
        if (drawable != null) {
            // The KeyboardSelection theme gets a BottomBarSelectedButton, which receives no
            // secondary drawables and no secondary indicator.
            if (theme == Theme.KeyboardSelection) {
                val button = BottomBarSelectedButton(context)
                view = button
                atom = button
                button.ratio = ratio
                button.setDrawable(drawable)
                button.setForegroundTintColorStateList(foregroundColorStateListForTheme(context, theme))
            } else {
                val keyView = PrimarySecondaryKeyView(context, ratio, margins, longPressClicks)
                view = keyView
                atom = keyView
                keyView.setMainDrawable(drawable)
                keyView.setForegroundTintColorStateList(foregroundColorStateListForTheme(context, theme))
                // Excluded secondaries are dropped first, then those without an SVG. For example,
                // three secondaries where one is excluded and one has no SVG yield a single
                // drawable.
                keyView.setSecondaryDrawables(
                    secondaryKeys.filter { !it.excludeFromSecondaryDrawables }.mapNotNull { it.svgId },
                    secondaryForegroundColorStateListForTheme(context, theme),
                    shouldHintPopupPanelPresence = this@Descriptor.secondaryIndicator,
                )
            }
        }
        else if (tapAction is TapAction.NoActionSpacer) {
            // Reached only when no SVG is set, so a spacer with an SVG becomes an image key
            // instead.
            val spacer = Spacer(context)
            view = spacer
            atom = spacer
            spacer.ratio = ratio
        } else if (tapAction is TapAction.Rotating) {
            val keyView = PrimarySecondaryKeyView(context, ratio, margins, longPressClicks)
            view = keyView
            atom = keyView
            keyView.setForegroundTintColorStateList(foregroundColorStateListForTheme(context, theme))
            keyView.setSecondaryDrawables(
                    secondaryKeys.filter { !it.excludeFromSecondaryDrawables }.mapNotNull { it.svgId },
                    secondaryForegroundColorStateListForTheme(context, theme),
                    shouldHintPopupPanelPresence = this@Descriptor.secondaryIndicator,
            )
            // The Rotating action object itself is mutated: it receives the tap actions of every
            // secondary, including excluded ones, in list order. The key view gets no main
            // drawable or text here.
            tapAction.rotatingTapActions = secondaryKeys.map { it.tapAction }
        } else {
            val keyView = PrimarySecondaryKeyView(context, ratio, margins, longPressClicks)
            view = keyView
            atom = keyView

            // An override resource wins outright. Otherwise, without an SVG, only a SwitchKeyboard
            // action can reach the throwing branch, because spacers and Rotating actions were
            // handled earlier.
            val text =
                overrideDisplayStringResource?.let { context.getString(it) } ?: when (tapAction) {
                    is TapAction.Key -> tapAction.string
                    is TapAction.PerformCommand -> context.getString(R.string.go_txt)
                    is TapAction.KeyAlternates -> tapAction.normal
                    is TapAction.SwitchKeyboard,
                    is TapAction.NoActionSpacer,
                    is TapAction.Rotating -> throw RuntimeException("Text not supported for Switch Keyboard button")
                }.exhaustive

            // Every theme uses 20 except WhiteGray, which uses 14, and GO, which is measured
            // below.
            val textSize = when (theme) {
                Theme.GrayBlack -> 20F
                Theme.GrayRed -> 20F
                Theme.White -> 20F
                Theme.ControlKey -> 20F
                Theme.WhiteGray -> 14F
                Theme.GO -> {
                    // The "Go" text is 16 when it measures at most 140 at the keyword panel text size, else 14
                    val testText = context.getString(R.string.go_txt)
                    // A fresh Paint measures the Go string at the keyword panel dimension, in
                    // pixels. For example, a width of 120 gives 16 and a width of 150 gives 14.
                    val paint = Paint()
                    paint.textSize =
                        context.resources.getDimension(R.dimen.keyword_panel_text_size)
                    val goWidth = paint.measureText(testText)
                    if (goWidth <= 140) 16F else 14F
                }

                Theme.KeyboardSelection -> 20F
                Theme.KeywordCategory -> 20F
                Theme.LetterKey -> 20F
            }

            // Only the LetterKey theme uses the regular weight; all others use medium.
            val typeface = when (theme) {
                Theme.LetterKey -> R.font.rubik
                else -> R.font.rubik_medium
            }

            keyView.setPropertiesForTextButton(
                text = text,
                textSize = textSize,
                colorStateList = foregroundColorStateListForTheme(context, theme),
                typeface = ResourcesCompat.getFont(context, typeface)
            )
            keyView.setSecondaryDrawables(
                secondaryKeys.filter { !it.excludeFromSecondaryDrawables }.mapNotNull { it.svgId },
                secondaryForegroundColorStateListForTheme(context, theme),
                shouldHintPopupPanelPresence = secondaryIndicator,
            )

            // Compared by equals against a newly built action, so only a PerformCommand whose
            // command is Go gets the left-side divider.
            if (tapAction == TapAction.PerformCommand(
                    command = Command.Go,
                )) keyView.addLeftSideDividerInView(R.color.keypad_gray_divider)
        }

        // ---------------------------------------------------------------------------------------------------------
        // Set background
        // ---------------------------------------------------------------------------------------------------------
        view.setBackgroundResource(backgroundColorDrawableForTheme(theme, lightBackground))
        // The returned atom and the view the background was applied to are the same object in
        // every branch.
        return atom
    }

    /**
     * Copies the SVG, theme, content description and text override. The ratio becomes Square
     * unless it is LetterKey, and margins become Large unless they are Differentials. For example,
     * a Wide-style ratio with Small margins comes out Square with Large margins. Secondaries,
     * indicator, long-press, exclusion and base index are left at their defaults.
     */
    fun cloneForSecondaryList(): Descriptor {
        val clone = Descriptor(tapAction = tapAction)
        svgId?.let { clone.svg(it) }
        clone.theme = theme
        clone.contentDescription = contentDescription
        clone.overrideDisplayStringResource = overrideDisplayStringResource
        clone.ratio = if (ratio == Ratio.LetterKey) ratio else Ratio.Square
        clone.margins = if (margins == ImageMargins.Differentials) margins else ImageMargins.Large
        clone.weight = null

        return clone
    }

    fun excludeFromSecondaryDrawables(excludeFromSecondaryDrawables: Boolean) = apply {
        this.excludeFromSecondaryDrawables = excludeFromSecondaryDrawables
    }

    fun longPressClicks() = apply {
        this.longPressClicks = true
    }

    fun margins(newMargins: ImageMargins) = apply {
        this.margins = newMargins
    }

    fun ratio(newRatio: Ratio) = apply {
        this.ratio = newRatio
    }

    /**
     * The list is kept as given, not copied.
     */
    fun secondaries(newSecondaries: List<Descriptor>) = apply {
        this.secondaryKeys = newSecondaries
    }

    fun secondaryIndicator(secondaryIndicator: Boolean) = apply {
        this.secondaryIndicator = secondaryIndicator
    }

    fun svg(svg: Int) = apply {
        this.svgId = svg
    }

    /**
     * Takes a string resource id, resolved with context.getString only when the view is built.
     */
    fun text(text: Int) = apply {
        this.overrideDisplayStringResource = text
    }

    fun theme(newTheme: Theme) = apply {
        this.theme = newTheme
    }

    fun weight(weight: Float) = apply {
        this.weight = weight
    }

    companion object {
        /**
         * KeyboardSelection maps to 0, and setBackgroundResource(0) leaves that view with no
         * background.
         */
        private fun backgroundColorDrawableForTheme(
            theme: Theme,
            lightBackground: Boolean,
        ) = when (theme) {
            Theme.GrayBlack -> if (lightBackground) R.drawable.keypad_background_white else R.drawable.keypad_background_gray_black
            Theme.GrayRed -> if (lightBackground) R.drawable.keypad_background_white else R.drawable.keypad_background_gray_black
            Theme.White -> R.drawable.keypad_background_white
            Theme.ControlKey -> R.drawable.keypad_background_white
            Theme.WhiteGray -> R.drawable.keypad_background_white
            Theme.GO -> R.drawable.keypad_background_go
            Theme.KeyboardSelection -> 0
            Theme.KeywordCategory -> R.drawable.keypad_background_keyword_selection
            Theme.LetterKey -> if (lightBackground) R.drawable.keypad_background_white else R.drawable.keypad_background_gray_black_rounded
        }.exhaustive

        /**
         * WhiteGray and LetterKey reuse the gray-black foreground list, and GO is always white.
         */
        private fun foregroundColorStateListForTheme(
            context: Context,
            theme: Theme,
        ) = when (theme) {
            Theme.GrayBlack -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_gray_black
            )
            Theme.GrayRed -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_gray_red
            )
            Theme.White -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_white
            )
            Theme.ControlKey -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_control_key
            )
            Theme.WhiteGray -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_gray_black
            )
            Theme.GO -> ContextCompat.getColorStateList(context, R.color.keypad_always_white)
            Theme.KeyboardSelection -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_keyboard_selection
            )
            Theme.KeywordCategory -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_keyword_selection
            )
            Theme.LetterKey -> ContextCompat.getColorStateList(
                context,
                R.color.keypad_foreground_colors_gray_black
            )

        }.exhaustive

        /**
         * Returns null for WhiteGray, GO, KeyboardSelection and KeywordCategory. That null is
         * passed straight to setSecondaryDrawables.
         */
        private fun secondaryForegroundColorStateListForTheme(
            context: Context,
            theme: Theme,
        ) = (when (theme) {
            Theme.GrayBlack -> R.color.keypad_secondary_foreground_colors_gray
            Theme.GrayRed -> R.color.keypad_secondary_foreground_colors_gray
            Theme.White -> R.color.keypad_secondary_foreground_colors_gray
            Theme.ControlKey -> R.color.keypad_secondary_foreground_colors_gray // same as white
            Theme.WhiteGray -> null
            Theme.GO -> null
            Theme.KeyboardSelection -> null
            Theme.KeywordCategory -> null
            Theme.LetterKey -> R.color.keypad_secondary_foreground_colors_gray
        }).exhaustive?.let {
            ContextCompat.getColorStateList(context, it)
        }
    }
}
