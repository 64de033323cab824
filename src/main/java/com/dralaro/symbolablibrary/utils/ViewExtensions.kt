/*
 * Small View helpers for tinting, one-shot layout callbacks and background swaps. The layout
 * helpers add a listener that removes itself before running the action, so each call runs its
 * action once. The background setters save padding first and reapply it afterwards, since setting
 * a background can replace padding with the drawable's own.
 */
package com.dralaro.symbolablibrary.utils

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.dralaro.symbolablibrary.R

fun View.dim(dimmed: Boolean) {
    // Null clears the tint so the background shows its own colors again.
    backgroundTintList = if (dimmed) {
        ContextCompat.getColorStateList(context, R.color.dark_gray)
    } else {
        null
    }
}

inline fun View.doOnLayout(crossinline action: (view: View) -> Unit) {
    // Runs immediately only when the view has been laid out and no new layout is pending;
    // otherwise it waits, so the action sees settled bounds.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        action(this)
    } else {
        addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing first means a layout triggered by the action does not run it again.
                view.removeOnLayoutChangeListener(this)
                action(view)
            }
        })
    }
}

/**
 * Unlike doOnLayout, this always waits for the next layout, even when the view is already laid
 * out.
 */
inline fun View.doOnNextLayout(crossinline action: (view: View) -> Unit) {
    addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            view.removeOnLayoutChangeListener(this)
            action(view)
        }
    })
}

fun View.setViewBackgroundWithoutResettingPadding(@DrawableRes backgroundResId: Int) {
    val paddingBottom = this.paddingBottom
    val paddingStart = this.paddingStart
    val paddingEnd = this.paddingEnd
    val paddingTop = this.paddingTop

    this.setBackgroundResource(backgroundResId)

    // The relative setter keeps start and end padding on the correct sides in right-to-left
    // layouts.
    setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
}

fun View.setViewBackgroundWithoutResettingPadding(backgroundDrawable: Drawable?) {
    val paddingBottom = this.paddingBottom
    val paddingStart = this.paddingStart
    val paddingEnd = this.paddingEnd
    val paddingTop = this.paddingTop

    this.background = backgroundDrawable

    setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
}
