/*
 * After the base class inflates the page, every button is resized to a fixed key width passed in
 * by the subclass.
 */
package com.dralaro.symbolablibrary.ui.keypad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralaro.symbolablibrary.utils.collectButtons

abstract class KeyboardFragmentBaseWithBaseKeyDimensions(private val singleKeyWidth: Int) : KeyboardFragmentBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is 2dp in pixels, for example 4 px at density 2, and stands for the gap that a
        // double-width key spans.
        val margin = (resources.displayMetrics.density * 2).toInt()

        return super.onCreateView(inflater, container, savedInstanceState)?.also {

            val v = it as? ViewGroup
            val i = v?.collectButtons()

            i?.let {
                for (o in i) {

                    // A button tagged "double" gets two key widths plus the margin, for example
                    // 2*60+4 = 124 px. Every other button gets one width.
                    val width = when (o.tag) {

                        "double" -> (margin + 2 * singleKeyWidth)
                        else -> singleKeyWidth

                    }
                    o.layoutParams = o.layoutParams.also { params ->
                        params.width = width
                    }
                }
            }
        }
    }

}
