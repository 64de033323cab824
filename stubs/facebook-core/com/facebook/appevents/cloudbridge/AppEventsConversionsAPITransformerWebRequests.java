// Stand-in for the Facebook SDK's AppEventsConversionsAPITransformerWebRequests
// (com.facebook.android:facebook-core). No Conversions API endpoint is configured here, so a
// request is not forwarded anywhere.
package com.facebook.appevents.cloudbridge;

import com.facebook.GraphRequest;

public final class AppEventsConversionsAPITransformerWebRequests {
    private AppEventsConversionsAPITransformerWebRequests() {
    }

    public static void transformGraphRequestAndSendToCAPIGEndPoint(GraphRequest request) {
    }
}
