/*
 * Builds a single-row control strip of six keys: a rotating keyboard switcher, four editing
 * commands and a Go key. The switcher's secondaries each carry a TapAction.SwitchKeyboard. Three
 * of them go to Keyboard.Alphabetical layouts (ABC, Greek, Chemistry) and one goes to the basic
 * Math keyboard. secondaryIndicator(true) is set only on that switcher. The remaining five keys
 * fire TapAction.PerformCommand with MoveLeft, MoveRight, NewLine, Backspace and Go.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Command
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.ImageMargins
import com.dralaro.symbolablibrary.ui.keypad2.Keyboard
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel

/**
 * Widths are given as weights: the first five keys take 0.17142858 each and Go takes 1f / 7f. That
 * makes 5 × 0.17142858 ≈ 0.8571429, plus 0.1428571, which sums to about 1 and leaves Go narrower
 * than the others; changing one weight without adjusting the rest breaks that total. The five
 * non-Go keys share Theme.ControlKey, Ratio.Unbounded and ImageMargins.Small. Go sets only
 * Theme.GO, with no svg, ratio or margins. No SeparatorStyle or disperseEdges argument is passed
 * here, so KeypadPanel's defaults for those apply.
 */
class BasicControlsStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeypadPanel(listOf(
        listOf(
                Descriptor(TapAction.Rotating())
                        .theme(Theme.ControlKey)
                        .secondaries(listOf(
                                Descriptor(TapAction.SwitchKeyboard(Keyboard.Alphabetical(Keyboard.MainKeyboard.ABC))).svg(R.drawable.ic_icons_keyboards_abc),
                                Descriptor(TapAction.SwitchKeyboard(Keyboard.Alphabetical(Keyboard.MainKeyboard.Greek))).svg(R.drawable.icons_keyboards_greek),
                                Descriptor(TapAction.SwitchKeyboard(Keyboard.Alphabetical(Keyboard.MainKeyboard.Chemistry))).svg(R.drawable.icons_keyboards_chemistry),
                                Descriptor(TapAction.SwitchKeyboard(Keyboard.Math(Keyboard.MathKeyboard.Basic()))).svg(R.drawable.icons_keyboards_basic)
                        ))
                        .secondaryIndicator(true)
                        .ratio(Ratio.Unbounded)
                        .weight(0.17142858f)
                        .margins(ImageMargins.Small),
                Descriptor(TapAction.PerformCommand(Command.MoveLeft))
                        .svg(R.drawable.icons_actions_panel_step_left)
                        .theme(Theme.ControlKey)
                        .ratio(Ratio.Unbounded)
                        .weight(0.17142858f)
                        .margins(ImageMargins.Small),
                Descriptor(TapAction.PerformCommand(Command.MoveRight))
                        .svg(R.drawable.icons_actions_panel_step_right)
                        .theme(Theme.ControlKey)
                        .ratio(Ratio.Unbounded)
                        .weight(0.17142858f)
                        .margins(ImageMargins.Small),
                Descriptor(TapAction.PerformCommand(Command.NewLine))
                        .svg(R.drawable.icons_actions_panel_new_line)
                        .theme(Theme.ControlKey)
                        .ratio(Ratio.Unbounded)
                        .weight(0.17142858f)
                        .margins(ImageMargins.Small),
                Descriptor(TapAction.PerformCommand(Command.Backspace))
                        .svg(R.drawable.icons_actions_panel_backspace)
                        .theme(Theme.ControlKey)
                        .ratio(Ratio.Unbounded)
                        .weight(0.17142858f)
                        .margins(ImageMargins.Small),
                Descriptor(TapAction.PerformCommand(Command.Go))
                        .theme(Theme.GO)
                        .weight(1f / 7f)
        )
), context, attrs, defStyleAttr)
