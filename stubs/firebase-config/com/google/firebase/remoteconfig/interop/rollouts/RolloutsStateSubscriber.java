// Stand-in for Remote Config's RolloutsStateSubscriber: told of rollout-state changes.
package com.google.firebase.remoteconfig.interop.rollouts;

public interface RolloutsStateSubscriber {
}
