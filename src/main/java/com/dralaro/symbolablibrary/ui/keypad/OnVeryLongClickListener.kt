package com.dralaro.symbolablibrary.ui.keypad

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * [listener] hears a press only once it has been held for twice the system long-press time;
 * shorter presses stay ordinary clicks. The press that fired it does not click on release.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnVeryLongClickListener(listener: View.OnLongClickListener) {
    var fired = false
    val fire = Runnable {
        fired = true
        listener.onLongClick(this)
    }
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                fired = false
                view.postDelayed(fire, ViewConfiguration.getLongPressTimeout() * 2L)
                false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.removeCallbacks(fire)
                // A release after the popup opened is swallowed, so it types nothing.
                if (fired) {
                    view.isPressed = false
                }
                fired
            }
            else -> false
        }
    }
}
