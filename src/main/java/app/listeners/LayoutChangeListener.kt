/*
 * Reacts to a view's layout change in one of four ways picked by kind, casting target to whatever
 * that kind works on. Kind 0 acts only when the size changes, and kind 1 whenever any edge moves.
 * Kind 2 hands every change to the blurring view, and any other kind rechecks the keypad button
 * width against the adapter's stored value.
 */
package app.listeners

import android.view.View
import androidx.camera.view.PreviewView
import app.camera.RunnableDispatcher
import app.keypad.KeypadFragment
import app.keypad.PracticeButtonAdapter
import com.google.android.material.carousel.CarouselLayoutManager
import com.dralaro.symbolablibrary.utils.DralaroBlurringView
import kotlin.math.abs

/** Layout change listener whose reaction to a layout change of [target] is chosen by [kind]. */
class LayoutChangeListener(
    val kind: Int,
    val target: Any?
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                val previewView = target as PreviewView
                // Only a size change counts here. A view moved 10 pixels right with the same width
                // and height does not redraw the preview.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    previewView.redrawPreview()
                    previewView.attachToControllerIfReady(true)
                }
            }
            1 -> {
                val carouselLayoutManager = target as CarouselLayoutManager
                // Any moved edge counts, so a pure move also triggers. The work is posted to the
                // view's queue instead of running inside this callback, and a null view throws at
                // the !! here.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view!!.post(RunnableDispatcher(18, carouselLayoutManager))
                }
            }
            2 -> {
                val blurringView = target as DralaroBlurringView
                DralaroBlurringView.handleLayoutChange(
                    blurringView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom
                )
            }
            else -> {
                val keypadFragment: KeypadFragment = target as KeypadFragment
                // The template's width is 0 until it has been laid out, and that skips the update.
                val measuredWidth: Int = keypadFragment.firstButtonTemplate.width
                if (measuredWidth > 0) {
                    val newWidth: Float = measuredWidth.toFloat()
                    val practiceButtonAdapter: PracticeButtonAdapter? =
                        keypadFragment.dynamicKeypadFragment.adapter
                    // Only rebind when the width changed noticeably.
                    if (practiceButtonAdapter != null && !(abs(practiceButtonAdapter.buttonWidth - newWidth) < 0.01)) {
                        // A stored 120.0 against a new 120.005 changes nothing, while 121.0 is
                        // stored and every button is rebound.
                        practiceButtonAdapter.buttonWidth = newWidth
                        practiceButtonAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
