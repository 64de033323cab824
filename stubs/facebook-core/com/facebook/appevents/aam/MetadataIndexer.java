// Stand-in for the Facebook SDK's MetadataIndexer (com.facebook.android:facebook-core): automatic
// advanced matching, which needs rules from the Facebook server; there is none here.
package com.facebook.appevents.aam;

public final class MetadataIndexer {
    private MetadataIndexer() {
    }

    public static void enable() {
    }
}
