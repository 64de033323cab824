// Stand-in for Play Feature Delivery's SplitInstallStateUpdatedListener (com.google.android.play:feature-delivery).
package com.google.android.play.core.splitinstall

fun interface SplitInstallStateUpdatedListener {
    fun onStateUpdate(state: SplitInstallSessionState)
}
