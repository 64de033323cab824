// Stand-in for Firebase Remote Config's RemoteConfigRegistrar (firebase-config): builds the Remote
// Config component from the component container.
package com.google.firebase.remoteconfig

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified
import java.util.concurrent.ScheduledExecutorService

object RemoteConfigRegistrar {
    @JvmStatic
    fun getRemoteConfigComponent(
        blockingExecutor: Qualified<ScheduledExecutorService>,
        container: ComponentContainer,
    ): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
