// Stand-in for Firebase Remote Config's RolloutsStateSubscriptionsHandler (firebase-config
// internal): hands the active rollouts to subscribers on its executor.
package com.google.firebase.remoteconfig.internal.rollouts

import java.util.concurrent.Executor

class RolloutsStateSubscriptionsHandler(
    @JvmField val rolloutsStateFactory: RolloutsStateFactory,
    @JvmField val executor: Executor,
)
