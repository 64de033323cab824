// Stand-in for Firebase Remote Config interop's RolloutsStateSubscriber: told of the active
// rollouts.
package com.google.firebase.remoteconfig.interop.rollouts

fun interface RolloutsStateSubscriber {
    fun onRolloutsStateChanged(rolloutsState: RolloutsState)
}
