// Stand-in for androidx.fragment's FragmentTabHost: a TabHost whose tabs are fragments. Only its
// saved state (the current tab) is used here.
package androidx.fragment.app;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.TabHost;

public class FragmentTabHost extends TabHost {
    public FragmentTabHost(Context context) {
        super(context);
    }

    public static class SavedState extends View.BaseSavedState {
        public String curTab;

        public SavedState(Parcel in) {
            super(in);
        }
    }
}
