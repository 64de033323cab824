/*
 * Shows a keypad's secondary keys in a PopupWindow above a long-pressed key and tracks which key
 * the finger is over. createKeypadPopupPanel builds the window around a single-row
 * KeypadPopupDetailView and wraps the caller's listener so that a press in the popup is forwarded
 * and then closes it. showKeyPopup must run before the touch methods. It sizes the window from the
 * pressed key's width, positions it, and records the popup's left edge and item width.
 * getCurrentItem and updateTouchPosition pass these values to the detail view to turn an x
 * position into a key.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.IKeyPressListener
import com.dralaro.symbolablibrary.ui.keypad2.KeypadState
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.utils.log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class KeypadPopupPanel @JvmOverloads constructor(private val extraWidthPadding: Int, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PopupWindow(context, attrs, defStyleAttr) {

    /**
     * Width of one popup item in pixels; it stays -1 until showKeyPopup runs, and with -1
     * getBundleAt can match nothing, so lookups return null.
     */
    private var singleItemWidth: Int = -1

    /**
     * Set only by createKeypadPopupPanel; showKeyPopup reads its last row, which throws on a popup
     * whose list is still empty.
     */
    private var descriptors = listOf<List<Descriptor>>()

    companion object {
        private const val TAG = "KeypadPopupPanel"

        fun createKeypadPopupPanel(context: Context, descriptors: List<Descriptor>, followTheme: Theme, extraWidthPadding: Int, listener: IKeyPressListener, addKeyPressesToHistory : Boolean): KeypadPopupPanel {
            val popup = KeypadPopupPanel(extraWidthPadding, context)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // Ensure listeners go back to the original (not this popup)
            val thisListener = object : IKeyPressListener {
                val ref = listener
                override fun keyPressed(tapAction: TapAction) {
                    ref.keyPressed(tapAction)
                    popup.dismiss()
                }

                override fun dismissAllPopups() {
                    ref.dismissAllPopups()
                }
            }

            // Apply the followed theme to every descriptor shown in the popup
            descriptors.forEach {
                // Done before the detail view below is constructed, because its constructor builds
                // the key views from these descriptors.
                it.theme(followTheme)
            }

            // All keys go into one row, which the horizontal indexing in getBundleAt relies on.
            val panel = listOf(descriptors)
            val popupDetail = KeypadPopupDetailView(panel, context, null, 0, addKeyPressesToHistory)
            popupDetail.keyPressListener = thisListener
            popup.descriptors = panel

            popup.contentView = popupDetail
            popup.setBackgroundDrawable(context.getDrawable(R.drawable.keypad2_secondary_popup_background))
            popup.elevation = context.resources.getDimension(R.dimen.keypad2_secondary_popup_elevation)

            return popup
        }
    }

    /**
     * Window x coordinate of the popup's left edge in pixels, recorded by showKeyPopup after
     * clamping.
     */
    private var xLocation: Int = -1

    private fun ensureKeySize(itemWidth: Int) {
        width = itemWidth
    }

    fun getCurrentItem(position: Int): KeypadAtomBundle? {
        val detail = contentView as? KeypadPopupDetailView
        return detail?.getBundleAt(position, xLocation, singleItemWidth)
    }

    fun showKeyPopup(context: Context, longPressView: View, parentView: View, position: Int) {
        // Example: a 90 px key with 10 px extra padding and four keys gives 100 px items and a 400
        // px window.
        val singleItemWidth = longPressView.width + extraWidthPadding
        val totalPopupWidth = descriptors.last().size * singleItemWidth
        ensureKeySize(totalPopupWidth)

        val location = IntArray(2)
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        longPressView.getLocationInWindow(location)

        // Raises the popup by the key's width plus the overlay margin so it sits above the pressed
        // key.
        location[1] -= (longPressView.width + context.resources.getDimensionPixelSize(R.dimen.overlay_key_margin))


        // Only logged; the popup is still shown.
        if (context !is Activity) {
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "context !is Activity")
        }

        // Make sure that this doesn't stretch off the screen
        val displayMetrics: DisplayMetrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            context.createDisplayContext(displayManager.getDisplay(Display.DEFAULT_DISPLAY)!!).resources.displayMetrics
        } else {
            val displayMetrics2 = DisplayMetrics()
            @Suppress("DEPRECATION")
            parentView.display?.getMetrics(displayMetrics2)
            displayMetrics2
        }
        val sdWidth = displayMetrics.widthPixels
        // Shifts the popup left so its right edge meets the screen edge: at x 800 with a 400 px
        // window on a 1080 px screen, it moves to 680.
        if (location[0] + totalPopupWidth > sdWidth) {
            location[0] = sdWidth - totalPopupWidth
        }

        showAtLocation(parentView, Gravity.NO_GRAVITY, location[0], location[1])

        // Stored after showing, so the initial highlight below and later touch lookups use this
        // placement.
        this.singleItemWidth = singleItemWidth
        xLocation = location[0]

        updateTouchPosition(position)
    }

    /**
     * Does nothing if the content is not a KeypadPopupDetailView.
     */
    fun updateAccordingToState(state: KeypadState) {
        val detail = contentView as? KeypadPopupDetailView ?: return
        detail.update(state)
    }

    fun updateTouchPosition(position: Int) {
        val content = contentView as? KeypadPopupDetailView ?: return
        content.highlightViewAt(position, xLocation, singleItemWidth)
    }


}
