// Stand-in for the Facebook SDK's FetchedAppSettingsManager (com.facebook.android:facebook-core).
// There is no Facebook server here, so no app has fetched settings.
package com.facebook.internal;

public final class FetchedAppSettingsManager {
    private FetchedAppSettingsManager() {
    }

    public interface FetchedAppSettingsCallback {
        void onSuccess(FetchedAppSettings fetchedAppSettings);

        void onError();
    }

    public static FetchedAppSettings queryAppSettings(String applicationId, boolean forceRequery) {
        return null;
    }
}
