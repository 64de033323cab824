/*
 * Pairs a key's descriptor with its view and refreshes that view from the current KeypadState.
 * update first lets the atom refresh its popup, then adjusts the view by tap action. Rotating keys
 * show the selected secondary key, keyboard-switch keys and the Shift command mirror selection,
 * and alternate keys change their text with shift.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import com.dralaro.symbolablibrary.ui.keypad2.Command
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.IKeyPressListener
import com.dralaro.symbolablibrary.ui.keypad2.IKeypadAtom
import com.dralaro.symbolablibrary.ui.keypad2.KeypadState
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.exhaustive

class KeypadAtomBundle (val descriptor: Descriptor, val keypadAtom: IKeypadAtom, val addKeyPressesToHistory: Boolean) {
    fun update(state: KeypadState, listener: IKeyPressListener?) {
        keypadAtom.updatePopupPanel(state)

        when (descriptor.tapAction) {
            is TapAction.Rotating -> {
                val keyView = keypadAtom.concreteView as? PrimarySecondaryKeyView
                // rotatingButtonIndex indexes secondaryKeys directly, so an index outside the list
                // throws; a key with no svgId, or a view that is not a PrimarySecondaryKeyView,
                // returns early and leaves the popup unchanged.
                val currentIndex = state.rotatingButtonIndex

                val currentDescriptor = descriptor.secondaryKeys[currentIndex]
                val svgId = currentDescriptor.svgId ?: return

                keyView?.setMainDrawable(svgId) ?: return

                val swappedSecondaryKeys = descriptor.secondaryKeys.swap(0, currentIndex)
                // The popup's listener forwards to the listener given to this update call; if that
                // was null, taps in the popup are ignored.
                keyView.setPopupPanel(KeypadPopupPanel.createKeypadPopupPanel(
                    keyView.context,
                    swappedSecondaryKeys,
                    currentDescriptor.theme,
                    0,
                    object : IKeyPressListener {
                        override fun keyPressed(tapAction: TapAction) { listener?.keyPressed(tapAction) }
                        override fun dismissAllPopups() { listener?.dismissAllPopups() }
                    },
                    addKeyPressesToHistory
                ))
            }
            is TapAction.SwitchKeyboard -> {
                (descriptor.tapAction as TapAction.SwitchKeyboard).newKeyboard.let {
                    // The key shows as selected only while its target keyboard is the current one.
                    keypadAtom.concreteView.isSelected = it == state.currentKeyboard
                }
            }
            is TapAction.KeyAlternates -> {
                val keyView = keypadAtom.concreteView as? PrimarySecondaryKeyView ?: return
                // While shift is pressed the key shows its alternate label, otherwise its normal
                // one.
                keyView.text = if (state.shiftPressed) (descriptor.tapAction as TapAction.KeyAlternates).alternate else (descriptor.tapAction as TapAction.KeyAlternates).normal
            }
            is TapAction.PerformCommand -> {
                when ((descriptor.tapAction as TapAction.PerformCommand).command) {
                    Command.Shift -> { keypadAtom.concreteView.isSelected = state.shiftPressed }
                    else -> Unit
                }
            }
            is TapAction.Key -> Unit
            is TapAction.NoActionSpacer -> Unit
        }.exhaustive
    }
}
