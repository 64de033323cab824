// Stand-in for the Facebook SDK's DeviceAuthDialog (com.facebook.android:facebook-login): the
// device-code login dialog. The device has no account to confirm, so polling finds nothing and
// cancelling just closes it.
package com.facebook.login;

import androidx.fragment.app.Fragment;

public class DeviceAuthDialog extends Fragment {
    public void poll() {
    }

    public void onCancel() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
