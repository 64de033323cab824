package com.dralaro.symbolablibrary.ui.keypad

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * [listener] hears a press only once it has been held for twice the system long-press time;
 * shorter presses stay ordinary clicks.
 */
fun View.setOnVeryLongClickListener(listener: View.OnLongClickListener) {
    setOnTouchListener(VeryLongClickTouchListener(listener))
}

/**
 * Times each press of its view; the press that reaches the listener does not click on release.
 */
class VeryLongClickTouchListener(private val listener: View.OnLongClickListener) : View.OnTouchListener {
    var fired = false
    private var pending: Runnable? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                fired = false
                val press = Runnable { onVeryLongPress(listener, view, this) }
                pending = press
                view.postDelayed(press, ViewConfiguration.getLongPressTimeout() * 2L)
                false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pending?.let { view.removeCallbacks(it) }
                pending = null
                // A release after the listener heard the press is swallowed, so it types nothing.
                if (fired) {
                    view.isPressed = false
                }
                fired
            }
            else -> false
        }
    }

    companion object {
        /** The press has lasted long enough: the listener hears it. */
        @JvmStatic
        fun onVeryLongPress(listener: View.OnLongClickListener, view: View, touchListener: VeryLongClickTouchListener) {
            touchListener.fired = true
            listener.onLongClick(view)
        }
    }
}
