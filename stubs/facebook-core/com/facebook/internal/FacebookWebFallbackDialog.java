// Stand-in for the Facebook SDK's FacebookWebFallbackDialog (com.facebook.android:facebook-common):
// the web dialog shown when the Facebook app is not installed.
package com.facebook.internal;

import android.content.Context;

public final class FacebookWebFallbackDialog extends WebDialog {
    public FacebookWebFallbackDialog(Context context) {
        super(context);
    }
}
