// Stand-in for Crashlytics' CrashlyticsNativeComponentDeferredProxy: holds the NDK crash reporter
// once its deferred dependency becomes available.
package com.google.firebase.crashlytics.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class CrashlyticsNativeComponentDeferredProxy {
    public final AtomicReference<CrashlyticsNativeComponent> availableNativeComponent = new AtomicReference<>(null);
}
