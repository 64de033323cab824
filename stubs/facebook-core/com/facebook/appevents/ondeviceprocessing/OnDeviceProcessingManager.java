// Stand-in for the Facebook SDK's OnDeviceProcessingManager (com.facebook.android:facebook-core):
// hands events to the Facebook app's on-device service, which this device does not have.
package com.facebook.appevents.ondeviceprocessing;

import com.facebook.appevents.AppEvent;

public final class OnDeviceProcessingManager {
    private OnDeviceProcessingManager() {
    }

    public static void sendCustomEventAsync(String applicationId, AppEvent event) {
    }
}
