// Stand-in for Crashlytics' CrashlyticsNativeComponent: the NDK crash reporter, when present.
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsNativeComponent {
}
