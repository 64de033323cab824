// Stand-in for the Facebook SDK's WebDialog (com.facebook.android:facebook-common): a dialog that
// shows a Facebook web page.
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;

public class WebDialog extends Dialog {
    public WebDialog(Context context) {
        super(context);
    }
}
