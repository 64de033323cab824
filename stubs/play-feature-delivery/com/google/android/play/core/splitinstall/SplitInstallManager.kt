// Stand-in for Play Feature Delivery's SplitInstallManager (com.google.android.play:feature-delivery).
package com.google.android.play.core.splitinstall

import com.google.android.gms.tasks.Task

/**
 * Play's interface also has cancelInstall and getSessionStates.
 */
interface SplitInstallManager {
    fun registerListener(listener: SplitInstallStateUpdatedListener)
    fun unregisterListener(listener: SplitInstallStateUpdatedListener)
    fun startInstall(request: SplitInstallRequest): Task<Int>
    fun getInstalledLanguages(): Set<String>
    fun getInstalledModules(): Set<String>
}
