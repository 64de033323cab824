/*
 * Walks a view tree depth-first and returns every Button, ImageButton or LaTeXButton in child
 * order; a matched view is not searched further, so anything nested inside it is skipped.
 */
package com.dralaro.symbolablibrary.utils

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.dralaro.symbolablibrary.ui.latex.LaTeXButton

fun ViewGroup.collectButtons(): List<View> {
    val buttons = mutableListOf<View>()

    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is Button || child is ImageButton || child is LaTeXButton) {
            buttons.add(child)
        } else if (child is ViewGroup) {
            buttons.addAll(child.collectButtons())
        }
    }

    return buttons
}
