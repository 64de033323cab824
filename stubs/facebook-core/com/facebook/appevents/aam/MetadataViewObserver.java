// Stand-in for the Facebook SDK's MetadataViewObserver (com.facebook.android:facebook-core): reads
// matching metadata from focused fields; no metadata rules are set up here.
package com.facebook.appevents.aam;

import android.view.View;

public final class MetadataViewObserver {
    public void process(View view) {
    }
}
