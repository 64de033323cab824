// Stand-in for the Facebook SDK's ToolTipPopup (com.facebook.android:facebook-login): the tool tip
// shown over the login button. No tool tip is shown here, so there is nothing to dismiss.
package com.facebook.login.widget;

public class ToolTipPopup {
    public void dismiss() {
    }
}
