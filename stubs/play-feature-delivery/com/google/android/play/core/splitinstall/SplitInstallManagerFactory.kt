// Stand-in for Play Feature Delivery's SplitInstallManagerFactory (com.google.android.play:feature-delivery).
// The app here is installed whole, so a requested language or module is there at once: each
// install request opens a session that the manager's registered listeners see reach INSTALLED, on
// the main thread, as Play reports it.
package com.google.android.play.core.splitinstall

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object SplitInstallManagerFactory {
    private val installedLanguages = LinkedHashSet<String>()
    private val installedModules = LinkedHashSet<String>()
    private val lastSessionId = AtomicInteger()

    @JvmStatic
    fun create(context: Context): SplitInstallManager = object : SplitInstallManager {
        private val listeners = CopyOnWriteArrayList<SplitInstallStateUpdatedListener>()
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun registerListener(listener: SplitInstallStateUpdatedListener) {
            listeners.add(listener)
        }

        override fun unregisterListener(listener: SplitInstallStateUpdatedListener) {
            listeners.remove(listener)
        }

        override fun startInstall(request: SplitInstallRequest): Task<Int> {
            val languages = request.languages.map { it.language }
            synchronized(this@SplitInstallManagerFactory) {
                installedLanguages.addAll(languages)
                installedModules.addAll(request.moduleNames)
            }
            val sessionId = lastSessionId.incrementAndGet()
            val state = SplitInstallSessionState(
                sessionId, SplitInstallSessionStatus.INSTALLED, 0, request.moduleNames, languages
            )
            mainHandler.post { listeners.forEach { it.onStateUpdate(state) } }
            return Tasks.forResult(sessionId)
        }

        override fun getInstalledLanguages(): Set<String> =
            synchronized(this@SplitInstallManagerFactory) { installedLanguages.toSet() }

        override fun getInstalledModules(): Set<String> =
            synchronized(this@SplitInstallManagerFactory) { installedModules.toSet() }
    }
}
