package com.dralaro.symbolablibrary.ui.keypad2

import android.view.View
import com.dralaro.symbolablibrary.ui.keypad2.components.IConcreteKeyPressListener
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPopupPanel

/**
 * Shared by every view buildView returns, including Spacer and the bottom bar button, so callers
 * can wire listeners and popups without knowing the concrete class.
 */
interface IKeypadAtom {
    /**
     * Sets the listener notified when this atom's key is pressed.
     */
    fun setConcreteListener(listener: IConcreteKeyPressListener)

    /**
     * Triggers the tap handling of this atom's key.
     */
    fun triggerKeyTapped()

    /**
     * Returns the concrete View implementing this interface.
     */
    val concreteView: View

    /**
     * Passes the latest keypad state so the view can update its popup content.
     */
    fun updatePopupPanel(state: KeypadState)

    /**
     * Sets the popup panel used by this atom.
     */
    fun setPopupPanel(panel: KeypadPopupPanel?)

    /**
     * Dismisses this atom's popup panel.
     */
    fun dismissPopupPanel()
}
