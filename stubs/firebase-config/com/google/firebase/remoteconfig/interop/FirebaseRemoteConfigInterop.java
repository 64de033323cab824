// Stand-in for Remote Config's FirebaseRemoteConfigInterop: lets other Firebase SDKs subscribe to
// rollout states.
package com.google.firebase.remoteconfig.interop;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public interface FirebaseRemoteConfigInterop {
    void registerRolloutsStateSubscriber(String namespace, RolloutsStateSubscriber subscriber);
}
