package app.views

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens the soft keyboard for a view that has just asked for focus; flags go to
 * InputMethodManager.showSoftInput (2 is SHOW_FORCED).
 */
class FocusRunnable(val flags: Int, val view: View) : Runnable {
    override fun run() {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, flags)
    }
}
