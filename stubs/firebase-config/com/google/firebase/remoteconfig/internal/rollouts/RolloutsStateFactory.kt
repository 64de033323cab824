// Stand-in for Firebase Remote Config's RolloutsStateFactory (firebase-config internal): reads the
// rollout assignments out of a config container.
package com.google.firebase.remoteconfig.internal.rollouts

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState

class RolloutsStateFactory {
    @Throws(FirebaseRemoteConfigException::class)
    fun getActiveRolloutsState(configContainer: ConfigContainer): RolloutsState =
        RolloutsState(configContainer.configs.keys.filter { it.startsWith("rollout_") }.toSet())
}
