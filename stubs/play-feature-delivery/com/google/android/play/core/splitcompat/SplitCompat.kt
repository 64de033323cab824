// Stand-in for Play Feature Delivery's SplitCompat (com.google.android.play:feature-delivery). The
// app here is installed whole, so there are no split APKs to add to a context: install succeeds at
// once.
package com.google.android.play.core.splitcompat

import android.content.Context

object SplitCompat {
    @JvmStatic
    fun install(context: Context): Boolean = true

    @JvmStatic
    fun installActivity(context: Context): Boolean = true
}
