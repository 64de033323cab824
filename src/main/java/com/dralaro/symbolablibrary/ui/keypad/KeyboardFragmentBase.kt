/*
 * Inflates a keypad page from the subclass's layout and sends every button click to the controller
 * set through setCallback. Each click first reports the page's section without animation, then
 * reports the clicked view's id as the key.
 */
package com.dralaro.symbolablibrary.ui.keypad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dralaro.symbolablibrary.utils.collectButtons

abstract class KeyboardFragmentBase: Fragment(), View.OnClickListener {

    abstract fun layoutId(): Int
    abstract fun section(): Section

    /**
     * Clicks read this field only when they happen, so setCallback can come before or after
     * inflation. With no controller set, clicks are ignored.
     */
    private var listener: IKeyboardController? = null

    private fun attachListeners(views: List<View>) {
        for(v in views) {
            v.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        listener?.onSectionChanged(section(), false)
        listener?.onKeyPressed(v.id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(layoutId(), container, false).also {
            // The layout's root must be a ViewGroup, or the cast throws.
            val v = (it as ViewGroup).collectButtons()
            attachListeners(v)
        }.also {
            return it
        }
    }

    //region keyboard controller

    fun setCallback(listener: IKeyboardController) {
        this.listener = listener
    }
    //endregion
}
