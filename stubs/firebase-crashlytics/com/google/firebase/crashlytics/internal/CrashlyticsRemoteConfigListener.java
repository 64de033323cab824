// Stand-in for Crashlytics' CrashlyticsRemoteConfigListener: receives Remote Config rollout
// states to record with crashes. No rollouts reach the stand-in.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public class CrashlyticsRemoteConfigListener implements RolloutsStateSubscriber {
    @Override
    public void onRolloutsStateChanged(RolloutsState rolloutsState) {
    }
}
