// Stand-in for Firebase Remote Config's ConfigCacheClient (firebase-config internal): the cached
// config container, kept in memory.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ConfigCacheClient {
    @Volatile private var container: ConfigContainer? = null

    fun get(): Task<ConfigContainer?> = Tasks.forResult(container)

    fun put(configContainer: ConfigContainer): Task<ConfigContainer> {
        container = configContainer
        return Tasks.forResult(configContainer)
    }
}
