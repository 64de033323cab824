@file:JvmName("KeypadViewExtensionsKt")

package com.dralaro.symbolablibrary.ui.keypad2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel

/**
 * Collects all keypad guys
 */
fun View.collectAllKeypadPanels() : List<KeypadPanel> {
    // Stops at the first panel and does not search inside it. A view that is neither a panel nor a
    // group adds nothing.
    if (this is KeypadPanel) {
        return listOf(this)
    } else if (this is ViewGroup) {
        // Depth-first, so panels come back in child order.
        return children.flatMap { child ->
            child.collectAllKeypadPanels()
        }.toList()
    } else {
        return listOf()
    }
}

inline fun <reified T : Any> arrayOfN(item: T, size: Int): Array<T> {
    // A size of zero or less gives an empty array. Every slot holds the same item.
    val items = if (size > 0) (0 until size).map { item } else emptyList()
    return items.toTypedArray()
}

/** Turns a `when` into an expression so the compiler checks that it covers every case. */
val <T> T.exhaustive: T
    get() = this
