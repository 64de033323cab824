// Stand-in for the Facebook SDK's ViewIndexer (com.facebook.android:facebook-core): indexes the
// view tree for codeless setup. No setup session exists here, so nothing is indexed or sent.
package com.facebook.appevents.codeless;

public final class ViewIndexer {
    public void schedule() {
    }

    public void sendToServer(String tree) {
    }
}
