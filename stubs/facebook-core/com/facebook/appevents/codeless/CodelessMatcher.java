// Stand-in for the Facebook SDK's CodelessMatcher (com.facebook.android:facebook-core): matches the
// app's views against event bindings; no bindings are fetched here, so nothing matches.
package com.facebook.appevents.codeless;

public final class CodelessMatcher {
    public void matchViews() {
    }
}
