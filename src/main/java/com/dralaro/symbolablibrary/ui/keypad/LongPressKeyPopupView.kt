/*
 * Builds a popup window that wraps its content and shows a row of keys for a long press.
 */
package com.dralaro.symbolablibrary.ui.keypad

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.PopupWindow

class LongPressKeyPopupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PopupWindow(context, attrs, defStyleAttr) {

    companion object {
        fun createLongPressKeyPopup(context: Context,
                                    keys:List<Key>,
                                    listener: LongKeyPressDetailViewListener
        ): LongPressKeyPopupView {

            // Width and height wrap the row of keys.
            LongPressKeyPopupView(context).apply {

                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT

            }.also {

                // The wrapper passes the chosen key to the caller's listener first and then
                // dismisses this popup, so one choice closes it.
                val popup =  it
                // Forwards the key press and closes the popup
                val thisListener = object : LongKeyPressDetailViewListener {
                    override fun keyPressed(key: Key) {
                        listener.keyPressed(key)
                        popup.dismiss()
                    }
                }
                val view = LongPressKeyDetailView(context)
                view.setKeys(keys, thisListener)

                // The popup is returned without being shown, so the caller has to display it.
                it.contentView = view

            }.let { return it }
        }
    }
}
